/*
 * Loads every market element of the shared configuration file into the static MARKET_LIST, first
 * at class initialization and again on each updateConfig call.
 */
package com.oblerex.qyan.query.assistant.model;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class Market {

	public static final List<Market> MARKET_LIST = new ArrayList<Market>();
	
	static {
		updateConfig();
	}
	
	@SuppressWarnings("unchecked")
	public static void updateConfig() {
		MARKET_LIST.clear();
		SAXReader reader = new SAXReader();
		try {
			// do not resolve external entities
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		Document doc;		
		try {
			// The file name is a compile-time constant, so reading it does not trigger
			// HadoopCluster's own static loading.
			doc = reader.read(HadoopCluster.XMLConfigureFile);
			List<Node> market_node_list = doc.selectNodes("//market");
			for(Node cur_market_node : market_node_list) {
				String name = cur_market_node.valueOf("@name");
				String id = cur_market_node.valueOf("@id");
				String desc = cur_market_node.valueOf("@id");
				// An id that is not a decimal integer makes parseInt throw NumberFormatException,
				// which the DocumentException handler does not catch; inside the static block this
				// fails class initialization.
				MARKET_LIST.add(new Market(Integer.parseInt(id), name, desc));
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	private String market_name = "";
	private int market_id = -1;
	private String description = "";
	
	Market(int marketID, String marketName, String desc) {
		this.market_id = marketID;
		this.market_name = marketName;
		this.description = desc;
	}
	
	public int getMarketID() {
		return this.market_id;
	}
	
	public String getName() {
		return this.market_name;
	}
	
	/**
	 * Shows name and numeric id, e.g. name North with id 7 gives "North (market id = 7)".
	 */
	public String toString() {
		return this.market_name + " (market id = " + market_id + ")";
	}
	
	public static Object[] values() {
		return MARKET_LIST.toArray();
	}	
	
}

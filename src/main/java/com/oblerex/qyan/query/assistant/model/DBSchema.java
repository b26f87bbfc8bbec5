/*
 * Loads one XML schema file into in-memory lists of tables with their columns, keywords, example
 * queries, markets and media channels, all filled once by the constructor. Each import method runs
 * an XPath query over the parsed document and turns every matching element into a model object,
 * and the getters hand out those same lists. A file that cannot be read or parsed is only reported
 * to standard error, so the object is still built, with empty lists.
 */
package com.oblerex.qyan.query.assistant.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class DBSchema {
	
	private String config_xml = "";
	private List<CheetahTable> table_list = new ArrayList<CheetahTable>();
	private List<CQLKeyword> keyword_list = new ArrayList<CQLKeyword>();
	private List<CQLExample> example_list = new ArrayList<CQLExample>();
	/**
	 * Markets sorted by description with repeats dropped; market_list2 keeps every market in
	 * document order.
	 */
	private List<CQLMetadata> market_list = new ArrayList<CQLMetadata>();
	private List<CQLMetadata> market_list2 = new ArrayList<CQLMetadata>();
	private List<CQLMetadata> media_channel_list = new ArrayList<CQLMetadata>();
	
	public DBSchema(String xml_file) {
		this.config_xml = xml_file;
		init_schema();
	}
	
	@SuppressWarnings("unchecked")
	private void init_schema() {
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
			doc = reader.read(this.config_xml);
			import_table_columns(doc);
			import_keywords(doc);
			import_examples(doc);
			import_markets(doc);
			import_media_channels(doc);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}
	
	private void import_table_columns(Document doc) {
		// Maps names to tables already read, so a depends attribute finds its parent only when
		// that table appears earlier in the document; otherwise the table gets no parent.
		Map<String, CheetahTable> table_set = new HashMap<String, CheetahTable>();
		List<Node> table_node_list = doc.selectNodes("//Table");
		for(Node cur_table_node : table_node_list) {
			String table_name = cur_table_node.valueOf("@name");
			String table_desc = cur_table_node.valueOf("@description");
			String table_visibility = cur_table_node.valueOf("@visible");
			String parent_table_name = cur_table_node.valueOf("@depends");
			CheetahTable parent_table = null;
			if(parent_table_name != null && table_set.containsKey(parent_table_name)) {
				parent_table = table_set.get(parent_table_name);
			}
			
			CheetahTable table = null;
			if(table_visibility == null) {
				table = new CheetahTable(table_name, table_desc);
			} else {
				// Visibility is true only for the exact lower-case text true; "TRUE" or "yes"
				// gives false.
				table = new CheetahTable(table_name, table_desc, table_visibility.equals("true"), parent_table);
			}
			this.table_list.add(table);
			// A later table with the same name replaces the earlier one in the map, so later
			// dependents link to the later table, while both stay in table_list.
			table_set.put(table_name, table);
			
			List<Node> field_node_list = cur_table_node.selectNodes("Column");
			for(Node cur_field_node : field_node_list) {
				String field_name = cur_field_node.valueOf("@name");
				String field_type = cur_field_node.valueOf("@type");
				String field_desc = cur_field_node.valueOf("@description");
				CheetahColumn col = new CheetahColumn(field_name, field_type, field_desc);
				table.addColumn(col);
			}
		}
	}

	private void import_keywords(Document doc) {
		this.keyword_list.clear();
		List<Node> keyword_node_list = doc.selectNodes("//Keyword");
		for(Node cur_keyword_node : keyword_node_list) {
			String name = cur_keyword_node.valueOf("@name");
			String desc = cur_keyword_node.valueOf("@description");
			// Boolean.parseBoolean ignores case, so "TRUE" is visible, while a missing attribute
			// or any other text gives false.
			boolean visibility = Boolean.parseBoolean(cur_keyword_node.valueOf("@visible"));
			this.keyword_list.add(new CQLKeyword(name, desc, visibility));
		}
	}

	private void import_markets(Document doc) {
		this.market_list.clear();
		this.market_list2.clear();
		// sorted set; markets with the same description are kept only once
		Set<CQLMetadata> ret_set = new TreeSet<CQLMetadata>();
		List<Node> market_node_list = doc.selectNodes("//Media/market");
		for(Node cur_market_node : market_node_list) {
			String name = cur_market_node.valueOf("@name");
			// E.g. name North with id 7 gives "North (ID = 7)"; CQLMetadata sorts and displays by
			// this text, so only markets equal in both name and id collapse.
			String desc = name + " (ID = " + cur_market_node.valueOf("@id") + ")";
			boolean visibility = Boolean.parseBoolean(cur_market_node.valueOf("@visible"));
			CQLMetadata market = new CQLMetadata(name, desc, visibility);
			this.market_list2.add(market);
			ret_set.add(market);
		}
		// When descriptions repeat, the TreeSet keeps the first one added, so each market_list
		// entry is the same object as its first counterpart in market_list2.
		this.market_list.addAll(ret_set);
	}

	private void import_media_channels(Document doc) {
		this.media_channel_list.clear();
		List<Node> channel_node_list = doc.selectNodes("//Media/channel");
		for(Node cur_channel_node : channel_node_list) {
			String name = cur_channel_node.valueOf("@name");
			// E.g. id 3 and name Radio gives "3=Radio", which is how the channel displays.
			String desc = cur_channel_node.valueOf("@id") + "=" + name;
			boolean visibility = Boolean.parseBoolean(cur_channel_node.valueOf("@visible"));
			this.media_channel_list.add(new CQLMetadata(name, desc, visibility));
		}
	}

	private void import_examples(Document doc) {
		this.example_list.clear();
		List<Node> example_node_list = doc.selectNodes("//Examples/Example");
		for(Node cur_example_node : example_node_list) {
			String name = cur_example_node.valueOf("@name");
			String desc = cur_example_node.valueOf("@description");
			// The query is the element's text, not an attribute, so it can span several lines.
			String query = cur_example_node.getText();
			boolean visibility = Boolean.parseBoolean(cur_example_node.valueOf("@visible"));
			this.example_list.add(new CQLExample(name, desc, visibility, query));
		}
	}
	
	public List<CQLExample> getExampleList() {
		return this.example_list;
	}
	
	public List<CQLKeyword> getKeywordList() {
		return this.keyword_list;
	}
	
	public List<CQLMetadata> getMarketList() {
		return this.market_list;
	}

	public List<CQLMetadata> getMarketList2() {
		return this.market_list2;
	}

	public List<CQLMetadata> getMediaChannelList() {
		return this.media_channel_list;
	}
	
	public List<CheetahTable> getTableList() {
		return this.table_list;
	}
	
	/**
	 * Loads the schema from a path relative to the working directory and prints each table with
	 * its parent chain.
	 */
	public static void main(String[] args) {
		DBSchema dbs = new DBSchema("conf/CheetahSchema.xml");
		System.out.println(dbs.getTableList());
	}
}

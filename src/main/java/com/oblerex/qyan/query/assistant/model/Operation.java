/*
 * Loads the operations listed under operations/operation in the shared configuration file into the
 * static CLASS_LIST, at class initialization and on each updateConfig call. Each entry carries an
 * id, a display name and the text of its class child, which getQueryEngineClass returns.
 */
package com.oblerex.qyan.query.assistant.model;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class Operation {
	public static final List<Operation> CLASS_LIST = new ArrayList<Operation>();
	static {
		updateConfig();
	}
	
	@SuppressWarnings("unchecked")
	public static void updateConfig() {
		// Cleared first so a reload replaces rather than appends, and a failed read leaves the
		// list empty.
		CLASS_LIST.clear();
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
			// This is the same compile-time constant file name that HadoopCluster uses, so
			// HadoopCluster's static block is not run by this read.
			doc = reader.read(HadoopCluster.XMLConfigureFile);
			List<Node> operation_node_list = doc.selectNodes("//operations/operation");
			for(Node cur_operation_node : operation_node_list) {
				String name = cur_operation_node.valueOf("@name");
				String id = cur_operation_node.valueOf("@id");
				// The description is filled from the id attribute, so getDescription and getId
				// return the same text.
				String desc = cur_operation_node.valueOf("@id");
				// The text of the class child element; an operation without one gets an empty
				// class rather than stopping the load.
				String query_engine_class = cur_operation_node.valueOf("class");
				CLASS_LIST.add(new Operation(id, name, desc, query_engine_class));
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	private String query_engine_class;
	private String name;
	private String id;
	private String description;
	
	Operation(String id, String name, String desc, String query_engine_class_) {
		this.id = id;
		this.name = name;
		this.description = desc;
		this.query_engine_class = query_engine_class_;
	}
	
	public String getQueryEngineClass() {
		return this.query_engine_class;
	}
	
	public String getName() {
		return this.name;
	}

	public String getId() {
		return this.id;
	}

	public String getDescription() {
		return this.description;
	}

	public String toString() {
		return this.name;
	}
	
	/**
	 * Returns an array copy of the list as it stands at call time.
	 */
	public static Object[] values() {
		return CLASS_LIST.toArray();
	}	
	
}

/*
 * Loads cluster connection settings from ./conf/Configure.xml into the shared CLUSTER_LIST when
 * the class is first initialized, and again on each updateConfig call. Each cluster element
 * supplies name and url attributes plus account, password, user and java_xmx child elements.
 * values() hands out an array copy of the list.
 */
package com.oblerex.qyan.query.assistant.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class HadoopCluster implements Serializable {
	public static final String XMLConfigureFile = "./conf/Configure.xml";
	/**
	 * Declared before the static block so the list exists when updateConfig fills it; with the
	 * order reversed, the block would meet a null list.
	 */
	public static final List<HadoopCluster> CLUSTER_LIST = new ArrayList<HadoopCluster>();
	static {
		updateConfig();
	}
	
	@SuppressWarnings("unchecked")
	public static void updateConfig() {
		// Cleared first so a reload replaces rather than appends; if the read fails, the list
		// stays empty.
		CLUSTER_LIST.clear();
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
			doc = reader.read(HadoopCluster.XMLConfigureFile);
			List<Node> cluster_node_list = doc.selectNodes("//cluster");
			for(Node cur_cluster_node : cluster_node_list) {
				String name = cur_cluster_node.valueOf("@name");
				String url = cur_cluster_node.valueOf("@url");
				// All four child elements must be present: a missing one makes selectSingleNode
				// return null, and the resulting NullPointerException is not caught here.
				String account = cur_cluster_node.selectSingleNode("account").getText();
				String password = cur_cluster_node.selectSingleNode("password").getText();
				String user = cur_cluster_node.selectSingleNode("user").getText();
				String xmx = cur_cluster_node.selectSingleNode("java_xmx").getText();
				// An empty password text is replaced by a fixed string before the cluster is
				// stored.
				if(password == null || password.isEmpty()) {
					password = "PASSWORD_PLACEHOLDER";
				}
				CLUSTER_LIST.add(new HadoopCluster(name, url, account, password, user, xmx));
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}
	
	private String name;
	private String url;
	private String account;
	private String password;
	private String user;
	private String java_xmx;
	
	public HadoopCluster(String name, String url, String account, String password, String user, String java_xmx) {
		this.name = name;
		this.url = url;
		this.account = account;
		this.password = password;
		this.user = user;
		this.java_xmx = java_xmx;
	}
	
	public String getName() {
		return this.name;
	}

	public String getURL() {
		return this.url;
	}

	public String getAccount() {
		return this.account;
	}

	public String getPassword() {
		return this.password;
	}
	
	public String getUser() {
		return this.user;
	}
	
	public String getJavaXmx() {
		return this.java_xmx;
	}
	
	public String toString() {
		return this.name;
	}

	/**
	 * Copies the list into a new array, so later reloads do not change an array already returned.
	 */
	public static Object[] values() {
		return CLUSTER_LIST.toArray();
	}
}

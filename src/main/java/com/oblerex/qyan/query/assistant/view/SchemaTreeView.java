/*
 * Shows the schema loaded from an XML file as a tree of tables, columns, keywords, examples and ID
 * lists, with HTML tooltips that describe each entry, and inserts an entry into a query text area
 * on double-click. The constructor builds the whole tree once through addNodes and add2TreeView,
 * and nothing rebuilds it afterwards. Tooltips and the double-click handler both read the model
 * object that each CheetahTreeNode holds.
 */
package com.oblerex.qyan.query.assistant.view;

import com.oblerex.qyan.query.assistant.model.CQLExample;
import com.oblerex.qyan.query.assistant.model.CQLKeyword;
import com.oblerex.qyan.query.assistant.model.CheetahColumn;
import com.oblerex.qyan.query.assistant.model.CheetahObject;
import com.oblerex.qyan.query.assistant.model.CheetahTable;
import com.oblerex.qyan.query.assistant.model.CheetahTreeNode;
import com.oblerex.qyan.query.assistant.model.DBSchema;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class SchemaTreeView extends JPanel {
    
    /**
     * Relative to the working directory; read once, when the view is built.
     */
    public static final String XMLMetadataFile = "./conf/CheetahSchema.xml";

   /**
    * queryTextArea receives the text of double-clicked entries.
    */
   public SchemaTreeView(final JTextArea queryTextArea) {
      super();
      setLayout(new BorderLayout());
      
      //Create tree
      final JTree tree = new JTree( addNodes( null, new DBSchema(XMLMetadataFile) ) ){
         //Implement tree node tool tips
         public String getToolTipText(MouseEvent evt) {
            // -1 means the mouse is not over any row, so no tooltip is shown.
            if (getRowForLocation(evt.getX(), evt.getY()) == -1)
               return null;
            
            TreePath curPath = getPathForLocation(evt.getX(), evt.getY());
            
            // The root is a plain DefaultMutableTreeNode and gets no tooltip.
            if(!(curPath.getLastPathComponent() instanceof CheetahTreeNode))
            	return null;
            
            Object cur_node = ((CheetahTreeNode)curPath.getLastPathComponent()).getObject();
            
            String ret = "";
            if(cur_node instanceof CheetahColumn)
            {
            	ret = ((CheetahColumn)cur_node).getType()+", "+((CheetahColumn)cur_node).getDescription();
            }
            else if(cur_node instanceof CQLKeyword)
            {
                ret = ((CQLKeyword)cur_node).getDescription();
            }
            else if(cur_node instanceof CQLExample)
            {
            	String desc = ((CQLExample)cur_node).getDescription();
                ret = "Description: "+desc+
                		"\n\n Query: \n"+((CQLExample)cur_node).getExample();
            }
            else
            {
                // Table and category nodes get no tooltip.
                return null;
            }
            
            // Newlines become <br/> so an example's multi-line query keeps its layout; e.g. "a\nb"
            // renders as two lines, followed by the usage hint.
            ret = "<html>" + ret.replaceAll("\n", "<br/>")+"<br/><br/>" + 
            		"<b>Double click</b> to fill query or name on the right panel" + "</html>";
            
            return ret;
         }
      };
      // A non-null tooltip registers the tree with Swing's tooltip manager; without it the
      // overridden getToolTipText is never called.
      tree.setToolTipText("");
      
      //Add mouse listeners to tree
      tree.addMouseListener(new MouseAdapter(){
    	  public void mousePressed(MouseEvent e) {
              int selRow = tree.getRowForLocation(e.getX(), e.getY());
              TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
              
              if(selRow != -1) {
                  // Only the second press of a double-click inserts text; single presses do
                  // nothing.
                  if(e.getClickCount() == 2) {
                	  Object[] node_list = selPath.getPath();
                      // The root is a plain DefaultMutableTreeNode and inserts nothing.
                      if(!(node_list[node_list.length - 1] instanceof CheetahTreeNode)) return;
                      Object sel_node = ((CheetahTreeNode)(node_list[node_list.length - 1])).getObject();
                      StringBuilder sb = new StringBuilder();
                      // Examples insert their full query text; other entries insert their
                      // toString(), such as a table or column name.
                      if( sel_node instanceof CQLExample ) sb.append( ((CQLExample)sel_node).getExample() );
                      else                                 sb.append( sel_node.toString() ); 
                      // Replaces the selected text, or inserts at the caret when nothing is
                      // selected.
                      queryTextArea.replaceSelection(sb.toString());
                  }
              }
          }
      });
      
      JScrollPane scrollpane = new JScrollPane();
      scrollpane.getViewport().add(tree);
      add("Center", scrollpane);
   }

   /**
    * Builds the root, then a Table Schema node holding each visible table and its columns, then
    * five category nodes. The constructor passes a null curTop, so the root is returned
    * unattached.
    */
   private DefaultMutableTreeNode addNodes(DefaultMutableTreeNode curTop, DBSchema dbSchema) {
      String root = "Cheetah DB";
      DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(root);
      if(curTop != null)
      {
    	  curTop.add(rootNode);
      }
      DefaultMutableTreeNode tablesNode = new CheetahTreeNode(new CheetahTable("Table Schema","",true));
      rootNode.add(tablesNode);
      
      List<CheetahTable> table_list = dbSchema.getTableList();
      for(CheetahTable cur_table : table_list)
      {
    	  if( !cur_table.isVisible() ) continue;
    	  
    	  DefaultMutableTreeNode tableNode = new CheetahTreeNode(cur_table);
    	  tablesNode.add(tableNode);
    	  
    	  // Copying into a TreeSet sorts the columns by CheetahColumn's natural order and drops
    	  // any that compare equal.
    	  Set<CheetahColumn> column_set = new TreeSet<CheetahColumn>(); 
    	  column_set.addAll(cur_table.getColumnList());
    	  for(CheetahColumn cur_field : column_set)
    	  {
    		  DefaultMutableTreeNode fieldNode = new CheetahTreeNode(cur_field);
    		  tableNode.add(fieldNode);
    	  }
      }
      
      add2TreeView(dbSchema, rootNode, new CheetahTable("CQL Keywords", "", true), dbSchema.getKeywordList());
      
      add2TreeView(dbSchema, rootNode, new CheetahTable("CQL Examples", "", true), dbSchema.getExampleList());
      
      add2TreeView(dbSchema, rootNode, new CheetahTable("CQL Market IDs (by Name)", "Ordered by Name", true), dbSchema.getMarketList());
      
      add2TreeView(dbSchema, rootNode, new CheetahTable("CQL Market IDs (by ID)", "Ranked by ID", true), dbSchema.getMarketList2());
      
      add2TreeView(dbSchema, rootNode, new CheetahTable("CQL Media Channel IDs", "", true), dbSchema.getMediaChannelList());
      
      return rootNode;
   }
   
   /**
    * Adds one category node under rootNode with a child for each visible item, in the collection's
    * order; dbSchema is not read.
    */
   protected void add2TreeView(DBSchema dbSchema, DefaultMutableTreeNode rootNode, 
		   CheetahObject cheetahObj, Collection<? extends CheetahObject> objList) {
	  DefaultMutableTreeNode itemNode = new CheetahTreeNode(cheetahObj);
	  rootNode.add(itemNode);
	  for(CheetahObject cur_item : objList)
	  {
		   	if( !cur_item.isVisible() ) continue;
		   	itemNode.add( new CheetahTreeNode(cur_item) );
	  }
   }

}

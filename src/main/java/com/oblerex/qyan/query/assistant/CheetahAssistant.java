/*
 * Builds a Swing desktop window for writing queries, choosing a query type, market and cluster,
 * and submitting the query to a remote cluster through SshCheetahQueryExec. main configures the
 * look and feel and the shared console, then builds the window on the event thread. initialize
 * wires the menus, toolbar and nested split panes, and its listeners share one-element arrays that
 * hold the current query file path and the last result file path. The Execute button and the F10
 * popup item both call execute_query, which assembles the command arguments, the remote
 * directories and the output path for the chosen operation, then starts the execution. Text edits
 * feed a single UndoManager, and both exit paths write the table panel to a file before the
 * process exits.
 */
package com.oblerex.qyan.query.assistant;

import com.oblerex.qyan.query.assistant.model.HadoopCluster;
import com.oblerex.qyan.query.assistant.model.Market;
import com.oblerex.qyan.query.assistant.model.Operation;
import com.oblerex.qyan.query.assistant.sshConnect.SshCheetahQueryExec;
import com.oblerex.qyan.query.assistant.view.ClipboardPopupMenu;
import com.oblerex.qyan.query.assistant.view.JobManager;
import com.oblerex.qyan.query.assistant.view.QueryInputFileDlg;
import com.oblerex.qyan.query.assistant.view.QueryTablePanel;
import com.oblerex.qyan.query.assistant.view.SchemaTreeView;
import com.oblerex.qyan.query.assistant.view.SearchDialog;
import com.oblerex.qyan.query.assistant.view.TextLineNumber;
import com.oblerex.qyan.utils.FileOperation;
import com.oblerex.qyan.utils.TimestampConvertor;

import gr.galsatia.ui.JConsolePane;
import gr.galsatia.util.GUIUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.DefaultCaret;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoManager;

public class CheetahAssistant extends JFrame {

	/**
	 * This separately built frame is the one that is shown and that holds every component, not
	 * this JFrame subclass itself; main makes it visible.
	 */
	private JFrame frmCheetahAssistant;
	/**
	 * Created in the static initializer, so it exists before init_lnf runs, which is why init_lnf
	 * must refresh its look and feel afterwards.
	 */
	private static JConsolePane s_consolePane = JConsolePane.getConsolePane();
	private static final int FRAME_WIDTH = 1200;
	private QueryTablePanel table_panel;
	/**
	 * Caches one JobManager per cluster, created the first time Jobs is chosen while that cluster
	 * is selected, so reopening Jobs shows the same window again.
	 */
	private Map<HadoopCluster, JobManager> job_manager_map = new HashMap<HadoopCluster, JobManager>();
	/**
	 * Shared by the document listener and by the Undo and Redo actions, so every edit to the query
	 * area is undoable from the Edit menu.
	 */
	private UndoManager undoManager = new UndoManager();
	/**
	 * Lower-cased text of the last query that was written into a SELECT log entry; execute_query
	 * compares against it so that an identical query is not repeated in consecutive log
	 * descriptions.
	 */
	private String pre_query_txt = "";
		
	public static void main(String[] args) {
		
		// The look and feel and the console are set up before the window exists, so every
		// component created in initialize picks up the system look and feel.
		init_lnf();		
		init_console();
		
		// The frame is built and shown on the event dispatch thread; an exception during
		// construction is only printed, and no window appears.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					CheetahAssistant window = new CheetahAssistant();
					window.frmCheetahAssistant.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public CheetahAssistant() {
		// initialize must run first because it places the console inside a scroll pane of the
		// window before the console is shown.
		initialize();		
		s_consolePane.setVisible(true);
		s_consolePane.showConsole();
	}

	
	private static void init_lnf()
	{
		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			// The console pane was created before the look and feel was changed, so it must be
			// refreshed explicitly to match.
			s_consolePane.updateLNF();
		}
		catch(Exception e)
		{
			System.err.println("Cannot initialize the look & feel");
			e.printStackTrace();
		}
	}
	
	private static void init_console()
	{
		s_consolePane.setBackgroundColor(Color.WHITE);
		s_consolePane.setForegroundColor(Color.BLACK);
		s_consolePane.setSelectedTextColor(Color.WHITE);
		s_consolePane.setSelectionColor(Color.DARK_GRAY);
		s_consolePane.setAppendFirstTime(false);		
		s_consolePane.setAutoSave(true);		
		s_consolePane.hideControlButtons();      
		// Starts the console only after its colours and options are set.
		s_consolePane.startConsole();
	}
	
	

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		JComboBox clusterComboBox = new JComboBox();		
		JComboBox queryTypeComboBox = new JComboBox();		
		JComboBox marketIdComboBox = new JComboBox();		
		JTextArea queryTextArea = new JTextArea();
		
		JPopupMenu popupMenu4textArea = new ClipboardPopupMenu(queryTextArea);	
		
		// One-element arrays let the anonymous listeners below read and replace a shared value
		// that a local variable could not hold. result_files[0] is the last result path used by
		// Download and Check Content, and execute_query overwrites it on each run; query_files[0]
		// is the file Save writes to, and it is empty until a file is opened or saved.
		final String[] result_files = new String[1];
		result_files[0] = "/home/.../Test_xxx";
		final String[] query_files = new String[1];
		query_files[0] = "";
		/** dialog for choosing the input files of non standard queries **/
		final QueryInputFileDlg dialog = new QueryInputFileDlg();
		// Application-modal, so setVisible(true) in execute_query blocks until the dialog closes,
		// and the chosen input path can then be read straight away.
		dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	    GUIUtils.centerOnScreen(dialog);
	    
		frmCheetahAssistant = new JFrame();
		// The icon path is resolved relative to the working directory.
		frmCheetahAssistant.setIconImage(Toolkit.getDefaultToolkit().getImage(".\\res\\mySign.gif"));
		frmCheetahAssistant.setTitle("Cheetah Assistant");
		frmCheetahAssistant.setBounds(100, 100, FRAME_WIDTH, 800);
		frmCheetahAssistant.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		JMenuBar menuBar = new JMenuBar();
		frmCheetahAssistant.setJMenuBar(menuBar);
		
		JMenu mnFile = new JMenu("File");
		mnFile.setMnemonic(KeyEvent.VK_F);
		menuBar.add(mnFile);
		
		JMenuItem mntmExit = new JMenuItem("Exit");
		mntmExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// table_panel is assigned later in initialize, but this listener only runs after
				// initialize has finished, so the field is set by then; the same holds for the
				// window-closing handler.
				table_panel.writeTable2File();
				System.exit(0);
			}
		});
		frmCheetahAssistant.addWindowListener(new WindowAdapter()
		{
		    public void windowClosing(WindowEvent e)
		    {
		    	table_panel.writeTable2File();
		        System.exit(0);
		    }
		});
		
		/******** open and save query into file ************/
		JMenuItem mntmOpenQuery = new JMenuItem("Open Query File");
		mntmOpenQuery.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK)); 
		mnFile.add(mntmOpenQuery);
		mntmOpenQuery.addActionListener(new ActionListener() {
		      @Override
		      public void actionPerformed(ActionEvent arg0) {
		        JFileChooser fileopen = new JFileChooser();
		        try {
					// Preselects data/query under the working directory; if that path cannot be
					// resolved, the chooser falls back to its default location.
					fileopen.setSelectedFile(new File(new File("data/query").getCanonicalPath()));
				} catch (IOException e) {
					e.printStackTrace();
					fileopen.setSelectedFile(null);
				}
		        int ret = fileopen.showOpenDialog(null);
		 
		        File newFile = null;
		        if (ret == JFileChooser.APPROVE_OPTION) {
		          newFile = fileopen.getSelectedFile();
		          // Remembering the opened path makes a later Save write back to this same file.
		          // The file text is appended to the query area, not substituted for its contents.
		          query_files[0] = newFile.getAbsolutePath();
		          queryTextArea.append(FileOperation.getTextFromFile(newFile.getAbsolutePath()));
		        }
		      }
		    });
		JMenuItem mntmSaveQuery = new JMenuItem("Save Query");
		mnFile.add(mntmSaveQuery);
		
		mntmSaveQuery.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK)); 
		mntmSaveQuery.addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
		        // With no known file, the user is asked for one; cancelling returns without
		        // writing anything. Once a path has been chosen, later saves reuse it without
		        // asking.
		        if (query_files[0].isEmpty()) {
		          JFileChooser fileopen = new JFileChooser();
		          try {
					fileopen.setSelectedFile(new File(new File("data").getCanonicalPath()));
				} catch (IOException e1) {
					e1.printStackTrace();
					fileopen.setSelectedFile(null);
				}
		          int ret = fileopen.showSaveDialog(null);
		          File newFile = null;
		          if (ret == JFileChooser.APPROVE_OPTION)
		            newFile = fileopen.getSelectedFile(); 
		          else {
		            return;
		          } 
		          query_files[0] = newFile.getAbsolutePath();
		        } 
		        FileOperation.writeTextToFile(query_files[0], queryTextArea.getText(), false);
		      }
		    });
		JMenuItem mntmSaveAs = new JMenuItem("Save as ...");
		mnFile.add(mntmSaveAs);
		// Always asks for a new path and, if one is approved, makes it the target of later Save
		// actions.
		mntmSaveAs.addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
		        JFileChooser fileopen = new JFileChooser();
		        try {
					fileopen.setSelectedFile(new File(new File("data").getCanonicalPath()));
				} catch (IOException e1) {
					e1.printStackTrace();
					fileopen.setSelectedFile(null);
				}
		        int ret = fileopen.showSaveDialog(null);
		        File newFile = null;
		        if (ret == JFileChooser.APPROVE_OPTION) {
		          newFile = fileopen.getSelectedFile();
		          query_files[0] = newFile.getAbsolutePath();
		          FileOperation.writeTextToFile(query_files[0], queryTextArea.getText(), false);
		        } 
		      }
		    });
		mnFile.add(mntmExit);
		
		JMenu mnEdit = new JMenu("Edit");
		menuBar.add(mnEdit);
		
		JMenuItem mntmFRText = new JMenuItem("Search");		
		mntmFRText.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK));		
		mntmFRText.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Each search opens a new dialog bound to the query area.
				SearchDialog dlg = new SearchDialog(queryTextArea);
				dlg.setVisible(true);
				GUIUtils.centerOnScreen(dlg);			
			}
		});
		mnEdit.add(mntmFRText);
		
		JMenuItem mntmUndo = new JMenuItem("Undo");
		mntmUndo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK)); 
		mnEdit.add(mntmUndo);
		
		JMenuItem mntmRedo = new JMenuItem("Redo");	
		mntmRedo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, ActionEvent.CTRL_MASK));
		mnEdit.add(mntmRedo);					
		
		// Both press and release are checked because platforms differ on which mouse event is the
		// popup trigger.
		queryTextArea.addMouseListener(new MouseAdapter(){
            public void mousePressed(MouseEvent e){
            	showPopup(e);
            }
            public void mouseReleased(MouseEvent e){
            	showPopup(e);
            }
            private void showPopup(MouseEvent e) {
                if (e.isPopupTrigger()) {
                	popupMenu4textArea.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });	
		
		JMenu mnView = new JMenu("View");
		menuBar.add(mnView);
		
		final JCheckBoxMenuItem mntmShowConsole = new JCheckBoxMenuItem("Show Console");
		mntmShowConsole.setSelected(true);		
		// Toggles only the console's visibility; the console keeps running while it is hidden.
		mntmShowConsole.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == ItemEvent.SELECTED)
					s_consolePane.setVisible(true);
				else
					s_consolePane.setVisible(false);
				
			}
		});
		
		JMenuItem mntmJobs = new JMenuItem("Jobs");
		mntmJobs.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Keyed by the cluster selected at the moment of the click, so switching clusters
				// and choosing Jobs again opens a different manager.
				HadoopCluster cur_host = (HadoopCluster)clusterComboBox.getSelectedItem();
				JobManager job_manager = null;
				if(job_manager_map.containsKey(cur_host))
					job_manager = job_manager_map.get(cur_host);
				else
				{
					job_manager = new JobManager(cur_host);
					job_manager_map.put(cur_host, job_manager);
				}				
				job_manager.setVisible(true);				
			}
		});
		mnView.add(mntmJobs);
		
		/** Controls the line wrap of the query text
		 */
		JCheckBoxMenuItem chckbxmntmWrapQuery = new JCheckBoxMenuItem("Wrap query");
		chckbxmntmWrapQuery.addItemListener(new ItemListener() {
		      @Override
		      public void itemStateChanged(ItemEvent e) {
		        if (e.getStateChange() == ItemEvent.SELECTED) {
		          queryTextArea.setLineWrap(true);
		        } else {
		          queryTextArea.setLineWrap(false);
		        } 
		      }
		    });
		mnView.add(chckbxmntmWrapQuery);
		
		final JCheckBoxMenuItem chckbxmntmShowConcoleBtns = new JCheckBoxMenuItem("Show Console Buttons");		
		chckbxmntmShowConcoleBtns.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {				
				if(e.getStateChange() == ItemEvent.SELECTED)
					s_consolePane.showControlButtons();
				else
					s_consolePane.hideControlButtons();
			}
		});
		mnView.add(mntmShowConsole);
		
		mnView.add(chckbxmntmShowConcoleBtns);
		
		JCheckBoxMenuItem chckbxmntmDebug = new JCheckBoxMenuItem("Debug Info in Console");		
		chckbxmntmDebug.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// A static flag, so it affects every SshCheetahQueryExec instance, including
				// executions already created.
				if(e.getStateChange() == ItemEvent.SELECTED)
					SshCheetahQueryExec.DEBUG_MODE = true;
				else
					SshCheetahQueryExec.DEBUG_MODE = false;
			}
		});	
		
		mnView.add(chckbxmntmDebug);
		
		JMenu mnTool = new JMenu("Tool");
		menuBar.add(mnTool);	
	
		/** Special download of the last result file
		 */				
		JMenuItem mntmDownload = new JMenuItem("Download");
		mntmDownload.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Uses the last result path and the credentials of the cluster selected now, which
				// may differ from the cluster the query actually ran on.
				QueryTablePanel.downloadOrViewResultFile(					
						QueryTablePanel.ACTIONS_MODE.SPECIAL_DOWNLOAD,
						result_files[0],
						 ((HadoopCluster)clusterComboBox.getSelectedItem()).getURL(),
						 ((HadoopCluster)clusterComboBox.getSelectedItem()).getAccount(),
						 ((HadoopCluster)clusterComboBox.getSelectedItem()).getPassword());
			}
		});
		
		mnTool.add(mntmDownload);		
		
		JMenuItem mntmCheckContent = new JMenuItem("Check Content");
		mntmCheckContent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {				
				// Pre-filled with the last result path; cancelling or clearing the field returns
				// without viewing anything.
				String file_str = JOptionPane.showInputDialog("The output file to check:", result_files[0]);
				if (file_str == null || file_str.isEmpty()) return;
				QueryTablePanel.downloadOrViewResultFile(					
						QueryTablePanel.ACTIONS_MODE.VIEW,
						file_str,
						((HadoopCluster)clusterComboBox.getSelectedItem()).getURL(),
						 ((HadoopCluster)clusterComboBox.getSelectedItem()).getAccount(),
						 ((HadoopCluster)clusterComboBox.getSelectedItem()).getPassword());
			}
		});
		mnTool.add(mntmCheckContent);

		frmCheetahAssistant.getContentPane().setLayout(new BorderLayout(0, 0));
		
		JToolBar toolBar = new JToolBar();
		frmCheetahAssistant.getContentPane().add(toolBar, BorderLayout.NORTH);
		toolBar.setFloatable(false);
		
		JLabel lblQueryType = new JLabel("Query Type: ");
		toolBar.add(lblQueryType);
		
		queryTypeComboBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent arg0) {	
				// Market is disabled for UNIVERSAL_CQL and AdHoc_UCQL. Disabling it leaves the
				// selection unchanged, and execute_query still reads the selected market for every
				// type.
				Operation sel_operation = (Operation)queryTypeComboBox.getSelectedItem(); 
				String operation_name = sel_operation.getName(); 	        
		        if(operation_name.equals("UNIVERSAL_CQL") || operation_name.equals("AdHoc_UCQL"))
		        	marketIdComboBox.setEnabled(false);
		        else
		        	marketIdComboBox.setEnabled(true);
			}
		});
		// The item lists come from the Operation, Market and HadoopCluster values, so their order
		// in the combo boxes follows those values.
		queryTypeComboBox.setModel(new DefaultComboBoxModel(Operation.values()));
		toolBar.add(queryTypeComboBox);
		
		JLabel lblMarketId = new JLabel("User Market: ");
		toolBar.add(lblMarketId);
		
		marketIdComboBox.setModel(new DefaultComboBoxModel(Market.values()));
		toolBar.add(marketIdComboBox);
		
		JLabel lblCluster = new JLabel("Cluster: ");
		toolBar.add(lblCluster);
		
		clusterComboBox.setModel(new DefaultComboBoxModel(HadoopCluster.values()));
		toolBar.add(clusterComboBox);
		
		JButton btnExecute = new JButton("Execute");
		
		/** keeps the caret visible when focus is lost
		 */
		queryTextArea.setCaret(new DefaultCaret() {
	          @Override
	          public void focusLost(FocusEvent e) {
	        	  setVisible(true);
	          }
	      });
		
		btnExecute.setToolTipText("Execute query (Alt-F10)");
		// Combined with Alt, as the tooltip says; the popup item below uses plain F10.
		btnExecute.setMnemonic(KeyEvent.VK_F10);
		btnExecute.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {				
				execute_query(clusterComboBox, queryTypeComboBox, marketIdComboBox, queryTextArea, result_files, dialog);
			}
		});
		btnExecute.setFont(new Font("Tahoma", Font.BOLD, 11));
		btnExecute.setBackground(Color.ORANGE);
		btnExecute.setForeground(Color.BLACK);
		toolBar.add(btnExecute);
		
		JMenuItem executeMenuItem = new JMenuItem("Execute Selected");
		// Runs the same code path as the Execute button; execute_query sends the selected text
		// when there is any, and otherwise the whole text.
		executeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0)); 
		executeMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {				
				execute_query(clusterComboBox, queryTypeComboBox, marketIdComboBox, queryTextArea, result_files, dialog);
			}
		});
		popupMenu4textArea.add(executeMenuItem);
		
		// The top pane gets 80% of any extra height and holds the schema tree on the left and the
		// query/console split on the right; the bottom pane holds the results table.
		JSplitPane baseSplit = new JSplitPane();
		baseSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
		baseSplit.setResizeWeight(0.8);
		frmCheetahAssistant.getContentPane().add(baseSplit, BorderLayout.CENTER);
		
		JSplitPane upSplit = new JSplitPane();
		upSplit.setOneTouchExpandable(true);
		upSplit.setResizeWeight(0.1);
		
		JSplitPane splitPane = new JSplitPane();
		splitPane.setResizeWeight(0.3);
		splitPane.setContinuousLayout(true);
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		
		JScrollPane outputScrollPane = new JScrollPane();
		splitPane.setRightComponent(outputScrollPane);
		
		// The shared console becomes the lower half of the query/console split.
		outputScrollPane.setViewportView(s_consolePane);
		
		queryTextArea.setRows(16);
		queryTextArea.setSize(FRAME_WIDTH, 700);
		queryTextArea.setText("");	
		// Must be called after the Undo and Redo items exist, because it disables them and
		// attaches their actions.
		JScrollPane queryScrollPane = get_UndoRedoTextAreaPanel(mntmUndo, mntmRedo, queryTextArea);		
		
		
		JMenu mnHelp = new JMenu("Help");
		menuBar.add(mnHelp);		
		
		JMenuItem mntmHelpContent = new JMenuItem("Help Content");
		mntmHelpContent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				FileOperation.openURLonBrowser("http://intranet.example/display/ENG/Cheetah+Assistant+-+A+GUI+Tool+for+Cheetah+Query+Execution");
			}
		});
		mnHelp.add(mntmHelpContent);						
		JMenuItem mntmTutorialOnline = new JMenuItem("Online Tutorial");
		mntmTutorialOnline.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {				
				FileOperation.openURLonBrowser("http://wiki.example/display/DMWIKI/Query+language+%28CQL%29");
			}
		});
		mnHelp.add(mntmTutorialOnline);
		
		queryScrollPane.setSize(FRAME_WIDTH, 250);
		splitPane.setLeftComponent(queryScrollPane);
		
		// Assigned only here; both exit handlers call writeTable2File on it, and execute_query
		// passes it into the SELECT log.
		table_panel = new QueryTablePanel();
		table_panel.setSize(FRAME_WIDTH,200);
		
		// Receives the query area directly, so the tree view can work on the same text that
		// execute_query reads.
		SchemaTreeView schema_tree_view_panel = new SchemaTreeView(queryTextArea);
		
		upSplit.setRightComponent(splitPane);
		upSplit.setLeftComponent(schema_tree_view_panel);
		
		baseSplit.setLeftComponent(upSplit);		
		baseSplit.setRightComponent(table_panel);
		
	}	
	
	private JScrollPane get_UndoRedoTextAreaPanel(final JMenuItem undo, final JMenuItem redo, JTextArea textArea)
	{
		// Both items stay disabled until the first edit reaches the undo manager.
		undo.setEnabled(false);
	    redo.setEnabled(false);
		
	    JScrollPane scroller = new JScrollPane(textArea); 
	    // Shows line numbers in the scroll pane's row header, beside the text.
	    TextLineNumber tln = new TextLineNumber(textArea);	    
	    scroller.setRowHeaderView( tln );	   
	    // Every document edit is recorded and the menu labels are refreshed at once, so the Edit
	    // menu always reflects the newest edit.
	    textArea.getDocument().addUndoableEditListener(
				new UndoableEditListener() {
					public void undoableEditHappened(UndoableEditEvent e) {
						undoManager.addEdit(e.getEdit());
						update_menu(undo, redo);
					}
				});
		
		undo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					undoManager.undo();
				} catch (CannotRedoException cre) {
					cre.printStackTrace();
				}
				// Refreshed after each undo or redo, even when it fails, so the enabled state
				// matches what the manager can still do.
				update_menu(undo, redo);
			}
		});
		
		redo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					undoManager.redo();
				} catch (CannotRedoException cre) {
					cre.printStackTrace();
				}
				update_menu(undo, redo);
			}
		});

		return scroller;
	}
	
	private void update_menu(final JMenuItem undo, final JMenuItem redo)
	{
		// Labels come from the manager's presentation names, so they name the next edit that Undo
		// or Redo would act on.
		undo.setText(undoManager.getUndoPresentationName());
		redo.setText(undoManager.getRedoPresentationName());
		undo.setEnabled(undoManager.canUndo());
		redo.setEnabled(undoManager.canRedo());
	}
	
	
	
	private void execute_query(JComboBox clusterComboBox, JComboBox queryTypeComboBox,JComboBox marketIdComboBox,
			JTextArea queryTextArea, String[] result_files, QueryInputFileDlg dialog)
	{
		// The run starts only if the user confirms; any other answer, including closing the
		// dialog, returns at once.
		int op_ret = JOptionPane.showConfirmDialog( null, "Do you want to continue?", "Confirm", 
				JOptionPane.OK_OPTION, JOptionPane.QUESTION_MESSAGE);			        	   

		if(op_ret != JOptionPane.OK_OPTION)
			return;
		
		// One timestamp feeds both the log time text and the query and output file names, so the
		// two always match for a given run.
		long time_stamp = System.currentTimeMillis();
		String date_str = TimestampConvertor.usingDateFormatter(time_stamp);
		
		HadoopCluster selected_cluster = (HadoopCluster)clusterComboBox.getSelectedItem();
		String market_str = ((Market)marketIdComboBox.getSelectedItem()).getName();
		String user = selected_cluster.getUser();
		Operation sel_operation = (Operation)queryTypeComboBox.getSelectedItem();
		String opr_name = sel_operation.getName();
		
		// Selected text is sent as it is; only the whole-text fallback must contain "select" or
		// "describe" in any case, otherwise a message is printed and nothing runs.
		String query_txt = queryTextArea.getSelectedText();
		if (query_txt == null || query_txt.isEmpty())
		{
			query_txt = queryTextArea.getText();
			if(!(query_txt.toLowerCase().contains("select") || query_txt.toLowerCase().contains("describe")))
			{
				System.out.println("Please enter/select a valid query!");
				return;
			}
		}		
		
		// Header lines for the console and for the query log; the output file and the query text
		// are added later, and only for SELECT queries.
		StringBuffer description = new StringBuffer();
		description.append("\n");
		description.append("-- User - " + user + "\n");
		description.append("-- Time - " + date_str + "\n");
		description.append("-- Market - " + market_str + "\n");
		description.append("-- Cluster - " + selected_cluster.toString() + "\n");		
		System.out.println(description.toString());
		
		List<String> new_dirs = new ArrayList<String>();
		// new_dirs lists the remote directories to create, parents before children: the user
		// directory, its tmp folder, and for some operations a nested external-users chain.
		String dir = "/home/apps/cheetah-users/" + user + "/";		
		new_dirs.add(dir);
		
		new_dirs.add(dir + "tmp");
		int query_hash = Math.abs(query_txt.hashCode());
		
		// For user u1, hash 12345 and timestamp 1000, the query file is
		// /home/apps/cheetah-users/u1/tmp/query_12345_1000 and the output file is
		// tmp/output_12345_1000, relative to the user directory; result_files[0] holds the
		// absolute form.
		String query_file = dir + "tmp/query_" + query_hash + "_" + time_stamp;
		String output_file = "tmp/output_" + query_hash + "_" + time_stamp;		
		result_files[0] = dir + output_file;		
		
		// Any operation not matched below runs the engine class with no arguments.
		String running_class_str =sel_operation.getQueryEngineClass(); 
		if(opr_name.equals("CQL"))
		{			
			// CQL passes user, absolute query file and relative output file, for example "<class>
			// u1 /home/apps/cheetah-users/u1/tmp/query_12345_1000 tmp/output_12345_1000".
			running_class_str = running_class_str + " " + user + " " 
					+ query_file + " " + output_file;
		}
		else if(opr_name.equals("UNIVERSAL_CQL"))
		{
			// A second timestamp names a per-run folder under the market's external-users tree;
			// the result is read from a fixed file name in that folder, and all three folders are
			// added to new_dirs in order.
			long running_ts = System.currentTimeMillis();
			running_class_str = running_class_str + " " + user + "/tmp" + running_ts + " " 
					+ ((Market)marketIdComboBox.getSelectedItem()).getMarketID() + " " + query_file;
			output_file = "/home/apps/cheetah-users/external-users/" + market_str 
					+ "/" + user + "/tmp" + running_ts + "/Test_77432832.txt";
			result_files[0] = output_file;
			new_dirs.add("/home/apps/cheetah-users/external-users/" + market_str);
			new_dirs.add("/home/apps/cheetah-users/external-users/" + market_str + "/" + user);
			new_dirs.add("/home/apps/cheetah-users/external-users/" + market_str + "/" + user + "/tmp" + running_ts);
		}
		else if(opr_name.equals("CQL_Analytics") || opr_name.equals("Adhoc_CQL_Analytics"))
		{
			// Results go to a ca_<timestamp> folder under the market and user, and the result file
			// there is table.txt.
			long running_ts = System.currentTimeMillis();
			running_class_str = running_class_str + " " + user + " " + query_file + " " 
					+ ((Market)marketIdComboBox.getSelectedItem()).getMarketID() + " " + "ca_" + running_ts;				
			
			if(opr_name.equals("Adhoc_CQL_Analytics"))
			{
				// The adhoc variant blocks on the modal dialog; an empty or cancelled input path
				// returns before anything is sent, though result_files[0] has already been
				// replaced.
				dialog.setVisible(true);
				String input_files = dialog.getInputFilePath();	
				if(input_files == null || input_files.isEmpty()) return;
				
				running_class_str = running_class_str + " " + input_files; 
			}
			output_file = "/home/apps/cheetah-users/external-users/" + market_str
					+ "/" + user +"/ca_" + running_ts + "/table.txt";
			result_files[0] = output_file;
			new_dirs.add("/home/apps/cheetah-users/external-users/" + market_str);
			new_dirs.add("/home/apps/cheetah-users/external-users/" + market_str + "/" + user);
			new_dirs.add("/home/apps/cheetah-users/external-users/" + market_str + "/" + user + "/ca_" + running_ts);			
		}		
		else if(opr_name.equals("AdHoc_UCQL"))
		{			
			dialog.setVisible(true);
			String input_files = dialog.getInputFilePath();	
			// Here and in AdHoc_CQL below, cancelling or leaving the input empty aborts the whole
			// execution.
			if(input_files != null && !input_files.isEmpty())
			{
				// Arguments follow the order user, input files, query file, relative output file,
				// market id, and the result path gains a .txt suffix.
				running_class_str = running_class_str + " " + user 
						+ " " + input_files + " " + query_file + " " + output_file + " " 
						+ ((Market)marketIdComboBox.getSelectedItem()).getMarketID();
				result_files[0] += ".txt";
			}
			else return;
		}
		else if(opr_name.equals("AdHoc_CQL"))
		{
			dialog.setVisible(true);
			String input_files = dialog.getInputFilePath();	
			if(input_files != null && !input_files.isEmpty())
			{
				// Same as CQL but with the input files placed after the user.
				running_class_str = running_class_str + " " + user 
						+ " " + input_files + " " + query_file + " " + output_file;
			}
			else return;
		}				
					
		
		// Everything the remote run needs is passed at construction; nothing has run yet at this
		// point.
		SshCheetahQueryExec sqe = new SshCheetahQueryExec(
				selected_cluster.getURL(), 
				selected_cluster.getAccount(), 
				selected_cluster.getPassword(), 
				selected_cluster.getJavaXmx(),
				query_txt, 
				running_class_str,
				query_file,
				new_dirs,
				result_files[0]);	
		
		// Only queries containing "select" are logged to the table panel; a describe query runs
		// without a log entry.
		if(query_txt.toLowerCase().contains("select"))
		{
			description.append("-- Output file : " + result_files[0] + "\n");
			// The query text is added to the description only when it differs, ignoring case, from
			// the last one logged; for example, running the same query twice logs its text just
			// once.
			if (!pre_query_txt.equals(query_txt.toLowerCase())) {
				pre_query_txt = query_txt.toLowerCase();
				description.append(query_txt + "\n");
			}
			sqe.setQueryLog(description.toString(), date_str, opr_name, 
					market_str, selected_cluster, result_files[0], table_panel);	
		}
		// Launches the execution with the settings given above; the remote work is carried out by
		// the SshCheetahQueryExec instance.
		sqe.start();			
	}
	
}

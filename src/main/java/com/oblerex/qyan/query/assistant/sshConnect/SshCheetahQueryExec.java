/*
 * Runs one remote query over SSH on its own thread and reports the result to a QueryTablePanel.
 * The constructor fixes the connection and command pieces, setQueryLog supplies the log and table
 * details, and run builds one shell command line, runs it on the host and scans its output for a
 * job id, a completion marker and a line count. Success is judged only by those markers, and a
 * successful run also appends its description to the local query log.
 */
package com.oblerex.qyan.query.assistant.sshConnect;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.oblerex.qyan.query.assistant.model.HadoopCluster;
import com.oblerex.qyan.query.assistant.view.QueryTablePanel;
import com.oblerex.qyan.utils.FileOperation;

import java.io.InputStream;
import java.util.List;

public class SshCheetahQueryExec extends Thread {
	// Debugging mode
	public static boolean DEBUG_MODE = false;

	private String query_txt = "";
	private String host = "";
	private String account = "";
	private String password = "";

	private String query_file = "";
	private String running_class_str = "";
	private List<String> new_dirs = null;
	private String query_description = "";
	private String query_log_file_path = "data/query";
	private String date_str = "";
	private String query_type = "";
	private String market_name = "";
	private HadoopCluster cluster = null;
	private String result_file = "";
	private QueryTablePanel query_table_panel = null;

	private String job_id = "";
	/**
	 * Stays -1 unless a "Line#=" line is parsed from the output.
	 */
	private int record_num = -1;
	private long time_cost = 0;

	/**
	 * Java command prefix that ends in a space so running_class_str can be appended directly; the
	 * constructor may change its heap size.
	 */
	private String com_environment = "java -cp /server/turn/deploy/build-current/turn/build:"
			+ "/server/turn/deploy/build-current/turn/properties:"
			+ "/server/turn/deploy/build-current/turn/schema:"
			+ "/server/hadoop/conf:"
			+ "/server/turn/deploy/build-current/turn/lib/*:"
			+ "/usr/local/lib/*:"
			+ "/server/hadoop/lib/*:"
			+ "/home/apps/cheetah-users/analyst/test/analyst.jar "
			+ "-Xmx1200M -Djavax.xml.parsers.DocumentBuilderFactory="
			+ "com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl "
			+ "-Djava.library.path=/server/hadoop/bin/../lib/native/Linux-amd64-64 ";

	public SshCheetahQueryExec(String host_, String account_, String password_,
			String java_xmx_, String query_txt_, String running_class_str_,
			String query_file_, List<String> new_dirs_, String resultFile) {
		this.host = host_;
		this.account = account_;
		this.password = password_;
		this.query_txt = query_txt_;
		this.query_file = query_file_;
		this.running_class_str = running_class_str_;
		this.new_dirs = new_dirs_;
		this.result_file = resultFile;

		// Modify Java Memory Max
		if (java_xmx_ != null && !java_xmx_.isEmpty()) {
			// For example, java_xmx_ "4G" turns "-Xmx1200M" into "-Xmx4G"; null or empty keeps
			// 1200M.
			com_environment = com_environment.replace("1200M", java_xmx_);
		}
	}

	/**
	 * Called before start for select queries, since run hands these values to
	 * query_table_panel.addRow. The result_file given here replaces the constructor's value and is
	 * the file that wc counts.
	 */
	public void setQueryLog(String queryDesc, String date, String query_type,
			String market, HadoopCluster cluster, String result_file,
			QueryTablePanel qtp) {
		query_description = queryDesc;
		date_str = date;
		this.query_type = query_type;
		this.market_name = market;
		this.cluster = cluster;
		this.result_file = result_file;
		this.query_table_panel = qtp;
	}

	public String getJobId() {
		return this.job_id;
	}

	/**
	 * Wraps the text in single quotes and turns each embedded quote into '\'' so the shell passes
	 * it through unchanged; for example, it's becomes 'it'\''s'.
	 */
	private static String shellQuote(String text) {
		return "'" + text.replace("'", "'\\''") + "'";
	}

	@Override
	public void run() {
		Session session = null;
		Channel channel = null;
		try {
			JSch jsch = new JSch();
			session = jsch.getSession(this.account, this.host, 22);

			ClusterUserInfo ui = new ClusterUserInfo();
			ui.setPassword(password);
			session.setUserInfo(ui);
			session.connect();

			// One command line holds a mkdir for each new directory, the query text written to
			// query_file, the Java run, and then "Line#=" followed by wc -l of the result file.
			StringBuilder sb = new StringBuilder();
			for (String cur_dir : new_dirs) {
				sb.append("mkdir ");
				sb.append(cur_dir);
				sb.append("; ");
			}
			sb.append("echo " + shellQuote(query_txt) + " > " + query_file + ";");
			sb.append(com_environment + running_class_str);
			sb.append("; echo \"Line#=\"");
			sb.append("; wc -l " + result_file);
			if (DEBUG_MODE) {
				System.out.println("Command: " + sb.toString());
			}

			boolean is_successful = false;

			channel = session.openChannel("exec");
			((ChannelExec) channel).setCommand(sb.toString());

			long start_ts = System.currentTimeMillis();
			channel.setInputStream(null);
			((ChannelExec) channel).setErrStream(System.err);

			InputStream in = channel.getInputStream();

			channel.connect();

			// Reset so that getJobId returns empty until this run reports an id.
			this.job_id = "";

			byte[] tmp = new byte[1024];
			// The unfinished last line of the earlier reads, or all from "Line#=" on, so that a
			// marker or the count split between two reads is still found.
			String pending = "";
			while (true) {
				while (in.available() > 0) {
					int i = in.read(tmp, 0, 1024);
					if (i < 0)
						break;
					String output = new String(tmp, 0, i);
					String seen = pending + output;
					// The id is everything from "job_" to the end of the text seen in this read.
					if (seen.contains("Start job with ID: job_")) {
						this.job_id = seen.substring(seen
								.indexOf("job_"));
						System.out.print(this.job_id);
					}
					if (seen.contains("status 100.0%")
							|| seen.contains("Job is done")) {
						is_successful = true;
					}
					pending = seen.substring(seen.contains("Line#=") ? seen
							.lastIndexOf("Line#=") : seen.lastIndexOf('\n') + 1);
					if (seen.contains("Line#=")) {
						try {
							String line_tmp = seen.substring(
									seen.indexOf("Line#=") + 6).trim();
							String[] pars = line_tmp.split("\\s");
							// wc -l prints the count and then the file name, so "101 out.tsv"
							// gives a record_num of 100.
							this.record_num = Integer.parseInt(pars[0]) - 1;
						} catch (NumberFormatException ex) {
							ex.printStackTrace();
						}
					}
					System.out.print(output);
				}
				// The exit status is printed as 0 or -1 but does not decide success.
				if (channel.isClosed()) {
					System.out.println("exit-status: "
							+ (channel.getExitStatus() == 0 ? "0" : "-1"));
					this.time_cost = System.currentTimeMillis() - start_ts;
					channel.disconnect();
					session.disconnect();

					if (query_table_panel == null) {
						// Only select queries have a panel to report to; describe queries just run.
					} else if (is_successful) {
						FileOperation.writeTextToFile(query_log_file_path,
								query_description, true);

						query_table_panel.addRow(date_str, query_type,
								market_name, cluster, query_txt, result_file,
								this.record_num, this.time_cost);
					} else {
						// A failed run still adds a row, with "failed!" in place of the result
						// path.
						query_table_panel.addRow(date_str, query_type,
								market_name, cluster, query_txt, "failed!",
								this.record_num, this.time_cost);
					}

					System.out.println();
					break;
				}
				try {
					Thread.sleep(1000);
				} catch (Exception ee) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Also after an error once the session is connected.
			if (channel != null)
				channel.disconnect();
			if (session != null)
				session.disconnect();
		}
	}
}

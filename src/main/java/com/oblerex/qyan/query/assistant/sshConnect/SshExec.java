/*
 * Runs a single shell command on a remote host over SSH and collects its standard output. execute
 * does the work on the calling thread and tells whether the command ran and exited with status 0,
 * and run calls it so the class can also be started as a thread. An empty host or command is asked
 * for with a Swing input dialog. Output is echoed to the console unless printing is turned off, and
 * standard error goes to System.err.
 */
package com.oblerex.qyan.query.assistant.sshConnect;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.InputStream;

import javax.swing.JOptionPane;

public class SshExec extends Thread {

	private String command = "";
	private String host = "";
	private String account = "";
	private String password = "";

	private boolean has_print_out = true;
	/**
	 * Never cleared, so each call of execute appends to what earlier calls collected.
	 */
	private StringBuilder output = new StringBuilder();

	public SshExec() {

	}

	public SshExec(String command_, String host_, String account_,
			String password_, boolean hasPrintOut) {
		this(command_, host_, account_, password_);
		this.has_print_out = hasPrintOut;
	}

	public SshExec(String command_, String host_, String account_,
			String password_) {
		this.command = command_;

		this.host = host_;
		this.account = account_;
		this.password = password_;

	}

	public String getOutput() {
		return this.output.toString();
	}

	public boolean execute() {
		Session session = null;
		Channel channel = null;
		try {
			JSch jsch = new JSch();
			if (host.isEmpty()) {
				host = JOptionPane.showInputDialog("Enter username@hostname",
						"apps@host.example");
				account = host.substring(0, host.indexOf('@'));
				host = host.substring(host.indexOf('@') + 1);
			}

			session = jsch.getSession(account, host, 22);

			ClusterUserInfo ui = new ClusterUserInfo();
			ui.setPassword(password);
			session.setUserInfo(ui);
			session.connect();

			// The command is asked for only after the session is connected, so a login failure
			// happens before any prompt.
			if (command.isEmpty()) {
				command = JOptionPane.showInputDialog("Enter command",
						"set|grep SSH");
			}
			if (has_print_out) {
				System.out.println("Command: " + command);
			}

			// Command
			channel = session.openChannel("exec");
			((ChannelExec) channel).setCommand(command);

			channel.setInputStream(null);
			((ChannelExec) channel).setErrStream(System.err);

			InputStream in = channel.getInputStream();

			channel.connect();

			byte[] tmp = new byte[1024];
			// Drains the bytes that are ready, stops once the channel has closed, and otherwise
			// waits a second before polling again.
			while (true) {
				while (in.available() > 0) {
					int i = in.read(tmp, 0, 1024);
					if (i < 0)
						break;
					String txt = new String(tmp, 0, i);
					this.output.append(txt);
					if (has_print_out) {
						System.out.print(txt);
					}
				}
				if (channel.isClosed()) {
					if (has_print_out) {
						System.out.println("exit-status: "
								+ channel.getExitStatus());
					}
					channel.disconnect();
					session.disconnect();
					return channel.getExitStatus() == 0;
				}
				try {
					Thread.sleep(1000);
				} catch (Exception ee) {
				}
			}
		} catch (Exception e) {
			System.out.println(e);
		} finally {
			// Also after an error once the session is connected.
			if (channel != null)
				channel.disconnect();
			if (session != null)
				session.disconnect();
		}
		return false;
	}

	@Override
	public void run() {
		execute();
	}
}

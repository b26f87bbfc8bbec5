/*
 * Downloads one remote file over SFTP into a local file chosen through a Swing save dialog, and
 * runs on its own thread. run splits the remote path into a directory and a name, suggests a local
 * name under data/, and returns without connecting if the dialog is cancelled. It then logs in,
 * changes to the remote directory and copies the file in 1024-byte blocks.
 */
package com.oblerex.qyan.query.assistant.sshConnect;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class SshFstp extends Thread {

	private static final String LOCAL_DIR = "data/";

	private String file_full_path = "";
	private String host = "";
	private String account = "";
	private String password = "";

	public SshFstp() {

	}

	public SshFstp(String file_full_path_, String host_, String account_,
			String password_) {
		this.file_full_path = file_full_path_;

		this.host = host_;
		this.account = account_;
		this.password = password_;

	}

	@Override
	public void run() {
		Session session = null;
		Channel channel = null;
		try {
			if (file_full_path.isEmpty()) {
				file_full_path = JOptionPane.showInputDialog(
						"Enter the file path", "/home/xxx");
			}
			// For example, "/home/u/out.tsv" gives file_dir "/home/u/" and file_name "out.tsv",
			// and "out.tsv" gives file_dir "".
			String[] tmp_str_array = file_full_path.split("/");
			String file_dir = file_full_path.substring(0,
					file_full_path.lastIndexOf('/') + 1);
			String file_name = tmp_str_array[tmp_str_array.length - 1];
			// Local
			File newFile = new File(LOCAL_DIR + "result_"
					+ System.currentTimeMillis() + "_" + file_name);
			// Save dialog
			JFileChooser fileopen = new JFileChooser();

			fileopen.setSelectedFile(new File(newFile.getCanonicalPath()));

			int ret = fileopen.showSaveDialog(null);

			if (ret == JFileChooser.APPROVE_OPTION) {
				newFile = fileopen.getSelectedFile();
			} else {
				return;
			}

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

			channel = session.openChannel("sftp");
			channel.connect();
			ChannelSftp channelSftp = (ChannelSftp) channel;
			// A file with no directory in its path is read from the login directory.
			channelSftp.cd(file_dir.isEmpty() ? "." : file_dir);

			byte[] buffer = new byte[1024];
			// Closing the buffered output stream, at the end of this block or on an error,
			// flushes its last bytes to the file before the channel and the session are
			// disconnected.
			try (BufferedInputStream bis = new BufferedInputStream(
					channelSftp.get(file_name));
					OutputStream os = new FileOutputStream(newFile);
					BufferedOutputStream bos = new BufferedOutputStream(os)) {
				int readCount;
				// Copies until read returns -1 at the end of the stream, printing the size of
				// each block.
				while ((readCount = bis.read(buffer)) > 0) {
					System.out.println("Writing: " + readCount + "bytes");
					bos.write(buffer, 0, readCount);
				}
				System.out.println("Writing Done!");
			}
			channel.disconnect();
			session.disconnect();

		} catch (Exception e) {
			System.out.println(e);
		} finally {
			// Also after an error once the session is connected.
			if (channel != null)
				channel.disconnect();
			if (session != null)
				session.disconnect();
		}
	}
}

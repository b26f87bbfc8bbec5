package com.oblerex.qyan.query.assistant.sshConnect;

import com.jcraft.jsch.UserInfo;

/**
 * Answers the cluster's password prompt with the configured password and accepts the host's key,
 * since no known_hosts file is kept.
 */
public class ClusterUserInfo implements UserInfo {
	private String password = "";

	public void setPassword(String password_) {
		this.password = password_;
	}

	public String getPassword() {
		return this.password;
	}

	public boolean promptPassword(String message) {
		return true;
	}

	public String getPassphrase() {
		return null;
	}

	public boolean promptPassphrase(String message) {
		return false;
	}

	public boolean promptYesNo(String message) {
		return true;
	}

	public void showMessage(String message) {
		System.out.println(message);
	}
}

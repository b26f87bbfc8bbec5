/*
 * Starts a CQL query on the first configured cluster over SSH and opens the job manager for that
 * cluster. It polls until the query is the only listed job, then kills it from the table and
 * checks that the query process ended before it finished.
 */
package com.oblerex.qyan.query.assistant.view;

import static com.oblerex.qyan.query.assistant.Ui.*;
import static org.junit.Assert.*;

import com.oblerex.qyan.query.assistant.model.HadoopCluster;
import com.oblerex.qyan.query.assistant.sshConnect.SshExec;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.Test;

/**
 * View > Jobs: the cluster's running jobs are listed, refreshed, and a selected one killed.
 */
public class JobManagerTest {
	private static final HadoopCluster CLUSTER = HadoopCluster.CLUSTER_LIST.get(0);

	@Test
	public void listsARunningJobAndKillsTheSelectedOneAfterAYes() throws Exception {
		String dir = "/home/apps/cheetah-users/analyst/";
		// The remote engine waits 15 seconds before it writes its result and prints "Job is done",
		// which leaves time to list the job and kill it.
		SshExec query = new SshExec("mkdir -p " + dir + "tmp; echo 'select a' > " + dir + "tmp/job_query; "
				+ "java -cp /server/turn/deploy/build-current/turn/build QueryEngine CQL analyst "
				+ dir + "tmp/job_query tmp/job_output", CLUSTER.getURL(), CLUSTER.getAccount(), CLUSTER.getPassword(), false);
		query.start();
		JobManager[] manager = new JobManager[1];
		edt(() -> {
			manager[0] = new JobManager(CLUSTER);
			manager[0].setVisible(true);
		});
		JTable jobs = find(manager[0], JTable.class, t -> true);
		JButton refresh = find(manager[0], JButton.class, b -> "Refresh".equals(b.getText()));
		// Each poll that does not yet see exactly one row clicks Refresh, for up to 15 seconds.
		waitFor("the running job", () -> {
			if (jobs.getRowCount() == 1) return true;
			edt(() -> refresh.doClick());
			return false;
		}, 15000);
		// The engine prints "Start job with ID: " followed by the same job_ name, so the id read
		// here ties the listed row to this query.
		String job_id = jobs.getValueAt(0, 0).toString();
		assertTrue(job_id.startsWith("job_"));
		assertEquals("analyst", jobs.getValueAt(0, 3));

		edt(() -> jobs.changeSelection(0, 0, false, false));
		click(manager[0], "Kill Selection");
		answer("Confirm", "Yes");
		waitFor("the job to leave the list", () -> jobs.getRowCount() == 0, 10000);
		query.join(5000);
		assertFalse(query.isAlive());
		assertTrue(query.getOutput().contains("Start job with ID: " + job_id));
		assertFalse(query.getOutput().contains("Job is done"));
		edt(() -> manager[0].dispose());
	}
}

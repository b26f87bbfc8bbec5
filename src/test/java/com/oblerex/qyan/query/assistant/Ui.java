package com.oblerex.qyan.query.assistant;

import com.oblerex.qyan.query.assistant.model.HadoopCluster;
import com.oblerex.qyan.query.assistant.sshConnect.SshExec;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Drives the program's Swing components from a test, as a user would: clicks, dialogs answered.
 */
public final class Ui {

	/** Runs on the event thread and waits for it. */
	public static void edt(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Clicks without waiting, since the click may open a modal dialog. */
	public static void click(AbstractButton button) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	public static void click(Component root, String text) {
		click(find(root, AbstractButton.class, b -> text.equals(b.getText())));
	}

	public static void waitFor(String what, BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for " + what);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		edt(() -> {});
	}

	@SuppressWarnings("unchecked")
	public static <T extends Component> T find(Component root, Class<T> type, Predicate<T> test) {
		if (type.isInstance(root) && test.test((T) root)) return (T) root;
		Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
				: root instanceof Container ? ((Container) root).getComponents() : new Component[0];
		for (Component child : children) {
			T found = find(child, type, test);
			if (found != null) return found;
		}
		return null;
	}

	/** Waits for a dialog with this title to show. */
	public static JDialog dialog(String title) {
		JDialog[] found = new JDialog[1];
		waitFor("dialog " + title, () -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
					found[0] = (JDialog) w;
			return found[0] != null;
		}, 20000);
		return found[0];
	}

	/** Answers a message, confirm or input dialog by its button, and returns its message. */
	public static String answer(String title, String button) {
		JDialog dlg = dialog(title);
		String message = String.valueOf(find(dlg, JOptionPane.class, p -> true).getMessage());
		click(dlg, button);
		waitFor("dialog " + title + " to close", () -> !dlg.isShowing(), 5000);
		return message;
	}

	/** Types the text into an input dialog and presses OK. */
	public static void input(String text) {
		JDialog dlg = dialog("Input");
		JTextField field = find(dlg, JTextField.class, f -> true);
		edt(() -> field.setText(text));
		click(dlg, "OK");
	}

	/** Runs a command on the stand-in cluster host, as the program's own remote actions do. */
	public static String remote(String command) {
		HadoopCluster cluster = HadoopCluster.CLUSTER_LIST.get(0);
		SshExec exec = new SshExec(command, cluster.getURL(), cluster.getAccount(), cluster.getPassword(), false);
		exec.execute();
		return exec.getOutput();
	}

	/** Chooses the file in an open or save dialog. */
	public static void choose(String title, File file) {
		JFileChooser chooser = find(dialog(title), JFileChooser.class, c -> true);
		edt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}
}

/*
 * Builds the Swing window once on the event thread, finds its panel through the frame title, and
 * then each test drives it through the panel's text fields, combo boxes and buttons. fill sets the
 * version and SDA name, the field values and a fresh output folder. press and pick run an action
 * on the event thread, and shown polls for the message dialog it opens, reads its text and closes
 * it so that the action can return. The panel's controls are static and shared by all tests, so
 * each test sets what it depends on before pressing a button. Results are checked by reading the
 * written SDA back from disk.
 */
package com.sap.extracttool.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sap.extracttool.SdaFiles;

/** The window as createAndShowGUI builds it, driven through its fields and buttons. */
class SDAMakerUIToolTest {

	/**
	 * Set by show from the first component of the titled frame's content pane; it stays null if no
	 * frame carries that title.
	 */
	static SDAMakerUITool panel;

	@TempDir
	Path tmp;

	@BeforeAll
	static void show() throws Exception {
		// invokeAndWait makes sure the frame exists before the frame list is searched.
		SwingUtilities.invokeAndWait(SDAMakerUITool::createAndShowGUI);
		for (Frame f : Frame.getFrames()) {
			if ("Axis SDA Maker Tool".equals(f.getTitle())) {
				panel = (SDAMakerUITool) ((JFrame) f).getContentPane().getComponent(0);
			}
		}
	}

	@Test
	void startBuildsV700AxisProviderSda() throws Exception {
		// Version index 0 and SDA name index 0 are expected to give the v700 axis provider SDA,
		// with its jars at the root and log-configuration.xml included.
		File out = fill(0, 0, null, "out");

		assertTrue(press(SDAMakerUITool.startButton).startsWith("SDA is created in"));
		Map<String, String> sda = SdaFiles.read(new File(out, "aii_af_axisprovider.sda"));
		SdaFiles.assertJars(sda, "");
		assertTrue(sda.containsKey("server/descriptors/log-configuration.xml"));
	}

	@Test
	void checkBoxChoosesBetweenScaAndTemplatesFrom711() throws Exception {
		File sca = SdaFiles.sca(tmp.resolve("x.sca"), false, false);
		// Version index 4 with an SCA is expected to take the extract path, replacing lib/old.jar
		// with the folder's jars.
		File out = fill(4, 0, sca, "extracted");
		assertTrue(press(SDAMakerUITool.startButton).startsWith("SDA is created in"));
		Map<String, String> sda = SdaFiles.read(new File(out, "com.sap.aii.af.axisproviderlib.sda"));
		assertFalse(sda.containsKey("lib/old.jar"));
		SdaFiles.assertJars(sda, "lib/");

		// Pressing the check box shows an explanatory message; afterwards fill with -1 keeps
		// version index 4 and leaves the SCA field as it was, and the build is expected to come
		// from the 731 templates.
		assertTrue(press(SDAMakerUITool.chkBox).startsWith("You should select this check box"));
		out = fill(-1, 0, null, "created");
		assertTrue(press(SDAMakerUITool.startButton).startsWith("SDA is created in"));
		sda = SdaFiles.read(new File(out, "com.sap.aii.af.axisproviderlib.sda"));
		assertEquals(SdaFiles.resource("/resources/731/buildinfo.xml"), sda.get("META-INF/buildinfo.xml"));
	}

	@Test
	void emptyFieldsStopStartAndJarBrowsing() throws Exception {
		File out = fill(0, 0, null, "out");
		// Clearing only the jar field must make start refuse, and the output folder must stay
		// empty.
		SwingUtilities.invokeAndWait(() -> SDAMakerUITool.jarstxtField.setText(""));
		assertTrue(press(SDAMakerUITool.startButton).contains("required form fields"));
		assertArrayEquals(new String[0], out.list());

		// With version index 5 selected, jar browsing is expected to be refused with the SCA-empty
		// message before any chooser opens.
		SwingUtilities.invokeAndWait(() -> SDAMakerUITool.combo.setSelectedIndex(5));
		assertEquals("SCA field must not be empty.", press(SDAMakerUITool.btnjarsBrowse));
		// Confirms that shown closed every dialog it found.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				assertFalse(w instanceof JDialog && w.isShowing(), "a dialog is still open");
			}
		});
	}

	@Test
	void failedBuildAndFilePickedAsFolderAreReported() throws Exception {
		File out = fill(0, 0, null, "out");
		// A folder with the SDA's name blocks the output file, so start must report failure.
		new File(out, "aii_af_axisprovider.sda").mkdir();
		assertTrue(press(SDAMakerUITool.startButton).startsWith("SDA is not created"));

		File jar = tmp.resolve("jars").resolve("a.jar").toFile();
		// A jar file handed to a field that expects a directory must be rejected with a message.
		assertTrue(pick(jar, SDAMakerUITool.jarstxtField).startsWith("Please select directory"));
		assertTrue(pick(jar, SDAMakerUITool.outputtxtField).startsWith("Please select an empty directory"));
	}

	/**
	 * Picks the version (unless negative) and the SDA name, then fills the SCA field (when given),
	 * the jar field, the jar listing and a new output folder, which it returns.
	 */
	private File fill(int version, int sdaName, File sca, String outName) throws Exception {
		File jars = SdaFiles.jarsDir(tmp.resolve("jars"));
		File out = tmp.resolve(outName).toFile();
		out.mkdirs();
		SwingUtilities.invokeAndWait(() -> {
			if (version >= 0) {
				SDAMakerUITool.combo.setSelectedIndex(version);
			}
			// combosda is reached through the panel instance, while the other controls are static.
			panel.combosda.setSelectedIndex(sdaName);
			if (sca != null) {
				SDAMakerUITool.scatxtField.setText(sca.getPath());
			}
			SDAMakerUITool.jarstxtField.setText(jars.getPath());
			// The jar listing holds one jar name per line, separated by \r\n.
			SDAMakerUITool.textPane.setText(String.join("\r\n", SdaFiles.JARS));
			SDAMakerUITool.outputtxtField.setText(out.getPath());
		});
		return out;
	}

	/** Clicks the button and returns the message of the dialog it shows, closing that dialog. */
	private static String press(AbstractButton button) throws Exception {
		// doClick runs through shown rather than invokeAndWait, because a modal dialog keeps the
		// click from returning until that dialog is closed.
		return shown(button::doClick);
	}

	/** Hands the file to the field as a "..." button does with a chooser's pick. */
	private static String pick(File file, JTextField field) throws Exception {
		return shown(() -> {
			try {
				// setSelectedFile may throw a checked BadLocationException, which a Runnable
				// cannot throw, so it is wrapped.
				panel.setSelectedFile(file, field);
			} catch (BadLocationException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/**
	 * Runs the action on the event thread and returns the message of the dialog it shows, closing
	 * that dialog.
	 */
	private static String shown(Runnable action) throws Exception {
		// invokeLater queues the action without waiting; the loop below then finds the modal
		// dialog while the action is still blocked inside it.
		SwingUtilities.invokeLater(action);
		String[] message = new String[1];
		// At most 300 polls of 100 ms each, so about 30 seconds pass before the wait gives up.
		for (int i = 0; i < 300 && message[0] == null; i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()
							&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
						JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
						message[0] = String.valueOf(pane.getMessage());
						// Setting the pane's value closes its dialog, which lets the queued action
						// finish.
						pane.setValue(JOptionPane.OK_OPTION);
					}
				}
			});
		}
		if (message[0] == null) {
			// No message dialog appeared within the polling window.
			fail("no message dialog");
		}
		return message[0];
	}
}

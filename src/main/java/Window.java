/*
 * Provides a Swing window that walks the user through three steps: choose composition files,
 * validate them and build URLs, then send the URLs to the server. The steps must happen in this
 * order, because each one creates the button for the next and fills the state the next one reads:
 * choosenFileList is read by startProcessingAction, and listeUrl is read by runComputaionOnServer.
 * actionPerformed sends each button click to its step by comparing the event source with the
 * button fields. Result panels are added to the content pane and removed again whenever the user
 * chooses files or starts processing again.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class Window extends JFrame implements ActionListener {

	private static final long serialVersionUID = 1L;
	private JButton bottonFileChooser;
	private JButton startProcess;
	private JButton runComputationOnServer;
	private JTextField email;
	private JLabel information;
	/**
	 * This list is replaced only when the file chooser is approved.
	 */
	private List<File> choosenFileList;
	private Container cont;
	private JScrollPane processedOkFiles;
	private JScrollPane processedBadFiles;
	private JLabel infoProcessedOk;
	private JLabel infoProcessedBad;
	private JPanel okFiles;
	private JPanel badFiles;
	private JPanel serverPanel;
	private JLabel progression;
	/**
	 * A new list is created on every processing run, so a RunnerUrls thread that is still working
	 * keeps iterating the previous list untouched.
	 */
	private List<String> listeUrl;
	private JProgressBar progressBar;

	public static void main(String[] args) throws Exception {

		Window myWindow = new Window();
		myWindow.setVisible(true);
		myWindow.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

	}

	/**
	 * Only the e-mail field and the file chooser button exist at first. The other components are
	 * created as the user progresses.
	 */
	public Window() {
		setTitle("Opacity Calculation Service Client V 1.1");
		setSize(470, 300);
		cont = getContentPane();
		cont.setLayout(new FlowLayout());

		bottonFileChooser = new JButton("Choose comp files");
		email = new JTextField(20);
		information = new JLabel("Enter your e-mail");
		cont.add(information);
		cont.add(email);
		cont.add(bottonFileChooser);
		bottonFileChooser.addActionListener(this);
	}

	public void processingFiles() {

	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// The identity comparison works before startProcess or runComputationOnServer exist,
		// because comparing with a null field is simply false.
		if (event.getSource() == bottonFileChooser) {
			this.choseFileAction();
		}

		if (event.getSource() == startProcess) {
			this.startProcessingAction();
		}

		if (event.getSource() == runComputationOnServer	) {
			this.runComputaionOnServer();
		}
	}

	private void runComputaionOnServer() {
		// The run button is removed so the upload cannot start twice. The chooser stays disabled
		// until RunnerUrls re-enables it when all URLs are done.
		serverPanel.remove(runComputationOnServer);
		serverPanel.validate();
		bottonFileChooser.setEnabled(false);
		progression = new JLabel();
		serverPanel.add("south", progression);
		// The bar's maximum is the URL count, and RunnerUrls sets its value to 1..n before each
		// call.
		progressBar = new JProgressBar(0, listeUrl.size());
		serverPanel.add("south", progressBar);
		// The server calls run on a separate thread so that the event thread stays responsive
		// during the network calls.
		new Thread(new RunnerUrls(listeUrl, progression, bottonFileChooser, progressBar)).
		start();
		serverPanel.validate();
		}

	private void startProcessingAction() {
		// Any non-empty text is accepted, including text that is only whitespace.
		if (null != email.getText() && !email.getText().equals("")) {
			// Removing the start button means the user must choose files again before another run.
			cont.remove(startProcess);
			this.cleanFileInfoPanel();
			this.updatewindow();
			List<File> badFileList = new ArrayList<File>();
			List<File> okFileList = new ArrayList<File>();
			List<Exception> errorList = new ArrayList<Exception>();
			listeUrl = new ArrayList<String>();
			// Each file is handled on its own, so one failing file does not stop the others from
			// being processed.
			for (File f : choosenFileList) {
				OpacityServiceInterface service = new OpacityServiceInterface();
				CompfileReader reader = new CompfileReader();
				try {
					List<String> compValues = reader.readFile(f.toString());
					// A file counts as valid only if both reading and URL building succeed, so
					// listeUrl lines up one-to-one with okFileList.
					listeUrl.add(service.urlBuilder(email.getText(), compValues));
					okFileList.add(f);
				} catch (Exception e) {
					// Bad file added in list.
					badFileList.add(f);
					errorList.add(e);
				}
			}
			// In case of error, add a red list of error.
			if (null != errorList && errorList.size() > 0) {
				// The failing files are listed in a red text area, and a dialog explains the
				// format rules.
				infoProcessedBad = new JLabel("Invalid files : ");
				String names = "";
				for (int i = 0; i < badFileList.size(); i++) {
					names += badFileList.get(i).getName() + "\n";
				}
				JTextArea text = new JTextArea(names, 4, 20);
				text.setBackground(Color.red);
				processedBadFiles = new JScrollPane(text);
				badFiles = new JPanel();
				badFiles.add("est", infoProcessedBad);
				badFiles.add("west", processedBadFiles);
				cont.add(badFiles);
				cont.validate();
				JOptionPane
						.showMessageDialog(
								cont,
								"Please, verify that: \n"
										+ " -the chosen files are 15 lines long \n"
										+ " -that there are no blank sapces at the end of file \n"
										+ " -the sum of abundances is equal to 1",
								"Error(s) on composition format",
								JOptionPane.ERROR_MESSAGE);
			}
			if (null != okFileList && okFileList.size() > 0) {
				infoProcessedOk = new JLabel("Valid Files :");
				String names = "";
				for (int i = 0; i < okFileList.size(); i++) {
					names += okFileList.get(i).getName() + "\n";
				}
				JTextArea text = new JTextArea(names, 4, 20);
				text.setBackground(Color.green);
				processedOkFiles = new JScrollPane(text);
				okFiles = new JPanel();
				okFiles.add("est", infoProcessedOk);
				okFiles.add("west", processedOkFiles);
				cont.add(okFiles);
				// The server button is offered only when every file is valid. If even one file
				// fails, the valid list is shown but nothing can be sent.
				if (null == errorList || errorList.size() == 0) {
					serverPanel = new JPanel();
					runComputationOnServer = new JButton("Run Computation on server");
					runComputationOnServer.addActionListener(this);
					serverPanel.add(runComputationOnServer);
					cont.add(serverPanel);
				}
				this.updatewindow();
			}

		} else {
			JOptionPane.showMessageDialog(cont, "Invalid e-mail Adress",
					"Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void choseFileAction() {
		this.cleanButtonStartProcess();
		this.cleanFileInfoPanel();
		this.updatewindow();
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(true);
		// This call blocks until the dialog is closed.
		int result = chooser.showOpenDialog(this.rootPane);
		if (result == JFileChooser.APPROVE_OPTION) {
			// If the user cancels, the previous list stays, but its start button has already been
			// removed.
			choosenFileList = new ArrayList<File>();
			File[] files = chooser.getSelectedFiles();

			for (int i = 0; i < files.length; i++) {
				choosenFileList.add(files[i]);
			}
			startProcess = new JButton("Starting processing selected files");
			startProcess.addActionListener(this);
			cont.add("south", startProcess);
			cont.validate();

		} else {
			System.out.println("No file choosen");
			cont.validate();
		}
	}

	private void updatewindow() {
		// Hiding the pane and showing it again forces a repaint after components are added or
		// removed.
		cont.setVisible(false);
		cont.setVisible(true);
		cont.doLayout();
	}

	/**
	 * This clears the result panels from the previous run so that a new choice or run starts with
	 * an empty display.
	 */
	private void cleanFileInfoPanel() {
		if (null != okFiles) {
			cont.remove(okFiles);
			cont.validate();
		}
		if (null != badFiles) {
			cont.remove(badFiles);
			cont.validate();
		}
		if (null != serverPanel) {
			cont.remove(serverPanel);
		}
	}

	private void cleanButtonStartProcess() {
		if (null != startProcess) {
			cont.remove(startProcess);
			cont.validate();
		}
	}

}

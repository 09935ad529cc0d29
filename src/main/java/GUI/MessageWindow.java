/*
 * Wraps JOptionPane message dialogs with no parent window; the "<html>" prefix makes Swing render
 * tags such as <br> in the text.
 */
package GUI;

import javax.swing.JOptionPane;

public class MessageWindow {

	/**
	 * Messages may hold HTML such as <br>.
	 */
	public static void showMessageDialog(String message, String title, int type) {
		JOptionPane.showMessageDialog(null, "<html>" + message, title, type);
	}

	public static void showErrorDialog(String message, Exception e) {
		showMessageDialog(message + "<br>" + e, "Error", JOptionPane.ERROR_MESSAGE);
	}
}

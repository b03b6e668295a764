/*
 * Shows modal Swing dialogs whose titles and texts are looked up by key in DynaTrafficUtils.lang.
 * Every method is static. The component argument becomes the dialog's parent. Several methods put
 * a given name into the looked-up text in place of each '#'. The two confirm methods return the
 * option the user picked, so the caller decides what to do with it.
 */
package ch.wherever.infoTraffic.dyna.util;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * 
 * Purpose: Provide messages for different states and events in the dynaTrafficInfo program.
 * Description: This class gives the appropriate translations for dialog boxes or message boxes in the dynaTrafficInfo application. 
 * 				The messages are categorized by their context, e.g. alert message, notification message etc.
 *
 */
public final class DynaMessages {
	
	 /**
     * Displays a missing edge message
     */
    public static void noActiveEdgeMessage(JComponent component){
    	// Modal, so this call returns only after the user dismisses the dialog, and the calling
    	// thread waits here until then.
    	JOptionPane.showMessageDialog(component, 
    			DynaTrafficUtils.lang.getProperty("NoActiveEdgeMessage"),
    			DynaTrafficUtils.lang.getProperty("NoActiveEdgeTitle"),
    			JOptionPane.ERROR_MESSAGE);
    }
	
	public static void thresholdOverWeight(JComponent component){
		// Shown with the error icon; the title and message come from their own pair of keys,
		// separate from those of invalidThreshold.
		JOptionPane.showMessageDialog(component, 
				DynaTrafficUtils.lang.getProperty("ThresholdOverWeightMessage"),
				DynaTrafficUtils.lang.getProperty("ThresholdOverWeightMessageTitle"),
				JOptionPane.ERROR_MESSAGE);
	}
	
	public static void invalidThreshold(JComponent component){
		JOptionPane.showMessageDialog(component, 
				DynaTrafficUtils.lang.getProperty("ThresholdInvalidWeightMessage"),
				DynaTrafficUtils.lang.getProperty("ThresholdInvalidWeightMessageTitle"),
				JOptionPane.ERROR_MESSAGE);
	}
	
	public static void capacityLimitAchieved(JComponent component, String edgeName){
		String message = DynaTrafficUtils.lang.getProperty("CapacityAchievedMessage");
		// replace substitutes every '#' with edgeName taken literally, so a '$' or
		// '\' in the name appears in the text as written.
		message = message.replace("#", edgeName);
		JOptionPane.showMessageDialog(component, 
				message,
		    	DynaTrafficUtils.lang.getProperty("CapacityAchievedMessageTitle"),
		    	JOptionPane.INFORMATION_MESSAGE);
	}
	
	public static void edgesSetToZeroMessages(JComponent component, String replaceString){
		String message = DynaTrafficUtils.lang.getProperty("SetToZeroMessage");
		// Every '#' is replaced, so a message with two placeholders shows replaceString twice, and
		// a message without '#' is shown unchanged.
		message = message.replace("#", replaceString);
		JOptionPane.showMessageDialog(component, 
				message,
		    	DynaTrafficUtils.lang.getProperty("SetToZeroMessageTitle"),
		    	JOptionPane.INFORMATION_MESSAGE);
	}
	
	public static void undoEdgesSetToZeroMessages(JComponent component, String replaceString){
		// Uses its own Undo keys, so the text differs from edgesSetToZeroMessages even when the
		// same replaceString is passed.
		String message = DynaTrafficUtils.lang.getProperty("UndoSetToZeroMessage");
		message = message.replace("#", replaceString);
		JOptionPane.showMessageDialog(component, 
				message,
		    	DynaTrafficUtils.lang.getProperty("UndoSetToZeroMessageTitle"),
		    	JOptionPane.INFORMATION_MESSAGE);
	}
	
	public static void capacityLimitResolved(JComponent component, String edgeName){
		String message = DynaTrafficUtils.lang.getProperty("CapacityResolvedMessage");
		// Mirrors capacityLimitAchieved: the same '#' substitution with the edge name, but with
		// the resolved-message keys.
		message = message.replace("#", edgeName);
		JOptionPane.showMessageDialog(component, 
				message,
		    	DynaTrafficUtils.lang.getProperty("CapacityResolvedMessageTitle"),
		    	JOptionPane.INFORMATION_MESSAGE);
	}

	public static void laneAboutToNormalize(JComponent component, String edgeName){
		String message = DynaTrafficUtils.lang.getProperty("LaneAboutToNormalizeMessage");
		message = message.replace("#", edgeName);
		// Uses the information icon, unlike the threshold and probability dialogs, which use
		// ERROR_MESSAGE.
		JOptionPane.showMessageDialog(component, 
				message,
				DynaTrafficUtils.lang.getProperty("LaneAboutToNormalizeTitle"),
				JOptionPane.INFORMATION_MESSAGE);
    }
	
	 /**
     * Displays a wrong probability message
     */
    public static void wrongProbabilityMessage(JComponent component){
    	JOptionPane.showMessageDialog(component, 
    			DynaTrafficUtils.lang.getProperty("WrongWeightMessage"),
    			DynaTrafficUtils.lang.getProperty("WrongWeightTitle"),
    			JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * Displays a wrong value message
     */
    public static void wrongValueEntered(JComponent component){
    	JOptionPane.showMessageDialog(component, 
    			DynaTrafficUtils.lang.getProperty("WrongValueMessage"),
    			DynaTrafficUtils.lang.getProperty("WrongValueTitle"),
    			JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * Displays a wrong lane weight message
     */
    public static void wrongSituationWeightMessage(JComponent component){
    	JOptionPane.showMessageDialog(component, 
    			DynaTrafficUtils.lang.getProperty("WrongSituationWeightMessage"),
    			DynaTrafficUtils.lang.getProperty("WrongSituationWeightTitle"),
    			JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * Displays an abort message
     */
    public static void simulationAbortet(){
    	// The null parent shows the dialog without an owning component, so callers need no
    	// component to pass.
    	JOptionPane.showMessageDialog(null, 
    			DynaTrafficUtils.lang.getProperty("AbortMessage"),
    			DynaTrafficUtils.lang.getProperty("AbortMessageTitle"),
    			JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * Displays an overwrite message
     */
    public static int overWriteMessage(JComponent component){
    	// Returns YES_OPTION or NO_OPTION, or CLOSED_OPTION if the dialog is closed without a
    	// choice.
    	return JOptionPane.showConfirmDialog(component, 
    			DynaTrafficUtils.lang.getProperty("OverWriteMessage"),
		    	DynaTrafficUtils.lang.getProperty("OverWriteTitle"),
		    	JOptionPane.YES_NO_OPTION);
    }
    
    /**
     * Displays a warning that settings data will be lost
     */
    public static int settingsLostMessage(JComponent component){
    	// Returns the same values as overWriteMessage, but shows the warning icon instead of the
    	// default question icon.
    	return JOptionPane.showConfirmDialog(component, 
    			DynaTrafficUtils.lang.getProperty("SettingsLostWarning"),
		    	DynaTrafficUtils.lang.getProperty("SettingsLostWarningTitle"),
		    	JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
    }
}

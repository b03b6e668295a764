/*
 * Makes a formula display editable by mouse and keyboard. A click either seeds a formula that has
 * not been entered yet with "?" or moves the model's cursor to the clicked character, using the
 * character rectangles kept by the superclass. Typed keys go through the component's input and
 * action maps to handlers that insert symbols, remove symbols or move the cursor. Each handler
 * casts the inherited model to FormulaModel and delegates the edit to it.
 */
package ch.wherever.infoTraffic.logic.gui;

import ch.wherever.infoTraffic.logic.model.FormulaModel;
import ch.wherever.infoTraffic.logic.util.LogicUtil;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * A formula field where a empty formula can be directly edited as well as loaded formula.
 */
public class FormulaEditorView extends FormulaView {

    /**
     * The same FormulaModel goes to the superclass and to the key bindings, so clicks and keys
     * edit one shared model.
     */
    public FormulaEditorView(final FormulaModel formulaModel) {
        super(formulaModel,true);
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                // All click handling lives in mouseClickedAction so that the anonymous adapter
                // stays a thin forwarder.
                mouseClickedAction(e);
            }
        });
        addKeyListener(formulaModel);
    }

    /**
     * An action when this text field has been clicked.
     * 
     * @param e the mouse event
     */
    private void mouseClickedAction(final MouseEvent e) {
        // A disabled field ignores clicks completely, including the first-click seeding below.
        if (!isEnabled()) {
            return;
        }

        // initial set the first formula
        if (!model.isFirstFormulaEntered()) {
            // The first click only places the placeholder "?" and returns without setting a cursor
            // position. FormulaModel gets the two-argument setFormula with false, while other
            // models use the one-argument form.
            if (model instanceof FormulaModel) {
                ((FormulaModel) model).setFormula("?", false);
            } else {
                model.setFormula("?");
            }
            // Setting the flag makes every later click fall through to cursor placement instead of
            // resetting the formula.
            model.setFirstFormulaEntered(true);
            return;
        }
        
        // check if the click was near current cursor position.
        if (characterRectangles != null) {
            // Debug output of the click point; it appears only when LogicUtil.debug is on.
            if (LogicUtil.debug) {
                System.out.println("POINT = " + e.getPoint());
            }
            // A click inside the rectangle of the character already under the cursor changes
            // nothing, so there is no repaint and no focus request. The -1 and length checks keep
            // the array index in bounds.
            if (model.getFormulaCursorPosition() != -1
                    && model.getFormulaCursorPosition() < characterRectangles.length
                    && characterRectangles[model.getFormulaCursorPosition()].contains(e.getPoint())) {
                // we clicked near cursor
                return;
            }
        }

        // With no character rectangles there is nothing to match the click against, so the click
        // is ignored.
        if (characterRectangles == null) {
            return;
        }

        // set the cursor position in formula where the user has clicked.
        int i;
        // The first rectangle that contains the point decides the cursor index. For example, a
        // click inside the third character's rectangle sets the cursor to 2, repaints and requests
        // focus so that the following keys reach this field.
        for (i = 0; i < characterRectangles.length; i++) {
            if (characterRectangles[i].contains(e.getPoint())) {
                model.setFormulaCursorPosition(i);
                repaint();
                requestFocus();
                return;
            }
        }
        
        // When the loop finds no hit, i equals characterRectangles.length, which puts the cursor
        // after the last character. With 5 rectangles the cursor becomes 5.
        model.setFormulaCursorPosition(i);
        repaint();
        requestFocus();
    }

    /**
     * Binds key events
     * 
     * @param formulaModel formula model to edit
     */
    private void addKeyListener(final FormulaModel formulaModel) {
        if (LogicUtil.debug) {
            System.out.println("eeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee Action Command ");
        }
        // Each action only forwards to a private handler. Several strokes share one action, and
        // the handler tells the keys apart by the action command.
        AbstractAction insertPressedKeyAction = new AbstractAction() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                insertKeyActionPerformed(e);
            }
        };
        AbstractAction insertPressedLowerCaseKeyAction = new AbstractAction() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                insertLowerCaseKeyActionPerformed(e);
            }
        };
        AbstractAction insertAlternativeKeyAction = new AbstractAction() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                insertAlternativeKeyActionPerformed(e);
            }
        };
        AbstractAction backSpaceRemoveKeyAction = new AbstractAction() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                backSpaceKeyActionPerformed();
            }
        };
        AbstractAction deleteKeyAction = new AbstractAction() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                deleteKeyActionPerformed();
            }
        };
        AbstractAction rightKeyAction = new AbstractAction() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                rightKeyActionPerformed();
            }
        };
        AbstractAction leftKeyAction = new AbstractAction() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                leftKeyActionPerformed();
            }
        };
        
        // These are typed-character strokes. Swing passes the typed character as the action
        // command, which is what the handlers read. The variables A to F, parentheses, &, |, % and
        // ¬ share the "key" binding and are inserted as typed.
        getInputMap().put(KeyStroke.getKeyStroke('A'), "key");
        getInputMap().put(KeyStroke.getKeyStroke('B'), "key");
        getInputMap().put(KeyStroke.getKeyStroke('C'), "key");
        getInputMap().put(KeyStroke.getKeyStroke('D'), "key");
        getInputMap().put(KeyStroke.getKeyStroke('E'), "key");
        getInputMap().put(KeyStroke.getKeyStroke('F'), "key");

        getInputMap().put(KeyStroke.getKeyStroke('('), "key");
        getInputMap().put(KeyStroke.getKeyStroke(')'), "key");
        getInputMap().put(KeyStroke.getKeyStroke('&'), "key");
        getInputMap().put(KeyStroke.getKeyStroke('|'), "key");

        getInputMap().put(KeyStroke.getKeyStroke('%'), "key");
        getInputMap().put(KeyStroke.getKeyStroke('\u00ac'), "key");
        getActionMap().put("key", insertPressedKeyAction);

        // Lowercase a to f get their own binding because their handler upper-cases the character
        // first, so typing c inserts "C".
        getInputMap().put(KeyStroke.getKeyStroke('a'), "lowerCaseKey");
        getInputMap().put(KeyStroke.getKeyStroke('b'), "lowerCaseKey");
        getInputMap().put(KeyStroke.getKeyStroke('c'), "lowerCaseKey");
        getInputMap().put(KeyStroke.getKeyStroke('d'), "lowerCaseKey");
        getInputMap().put(KeyStroke.getKeyStroke('e'), "lowerCaseKey");
        getInputMap().put(KeyStroke.getKeyStroke('f'), "lowerCaseKey");
        getActionMap().put("lowerCaseKey", insertPressedLowerCaseKeyAction);

        // Keyboard-friendly operator spellings share "altKey", and the handler turns each one into
        // the formula's own symbol.
        getInputMap().put(KeyStroke.getKeyStroke('*'), "altKey");
        getInputMap().put(KeyStroke.getKeyStroke('+'), "altKey");
        getInputMap().put(KeyStroke.getKeyStroke('~'), "altKey");
        getInputMap().put(KeyStroke.getKeyStroke('!'), "altKey");

        getActionMap().put("altKey", insertAlternativeKeyAction);

        // Editing and navigation keys are bound as pressed keys with no modifiers, so combinations
        // such as Shift+Left are not caught by these bindings.
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "backspace");
        getActionMap().put("backspace", backSpaceRemoveKeyAction);

        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete");
        getActionMap().put("delete", deleteKeyAction);

        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "right");
        
        getActionMap().put("right", rightKeyAction);
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "left");
        getActionMap().put("left", leftKeyAction);

    }

    /**
     * When an insert key (for example A,B or (,&) has been pressed
     * 
     * @param e the action event
     */
    private void insertKeyActionPerformed(final ActionEvent e) {
        ((FormulaModel) model).insertSymbolToFormula(e.getActionCommand());
    }

    /**
     * When an insert lowercase key (for example a,b) has been pressed
     * 
     * @param e the action event
     */
    private void insertLowerCaseKeyActionPerformed(final ActionEvent e) {
        ((FormulaModel) model).insertSymbolToFormula(e.getActionCommand().toUpperCase());
    }

    /**
     * When an alternative key has been pressed: * inserts &amp;, + inserts |, ~ and ! insert the negation sign.
     * 
     * @param e the action event
     */
    private void insertAlternativeKeyActionPerformed(final ActionEvent e) {
        // Each command is compared on its own, and only one of the four bound characters can
        // match. The * key inserts &.
        if (e.getActionCommand().equals("*")) {
            ((FormulaModel) model).insertSymbolToFormula("&");
        }
        // The + key inserts the | symbol.
        if (e.getActionCommand().equals("+")) {
            ((FormulaModel) model).insertSymbolToFormula("|");
        }
        // The ~ key inserts the negation sign ¬.
        if (e.getActionCommand().equals("~")) {
            ((FormulaModel) model).insertSymbolToFormula("\u00ac");
        }
        // The ! key also inserts ¬, so it is interchangeable with ~.
        if (e.getActionCommand().equals("!")) {
            ((FormulaModel) model).insertSymbolToFormula("\u00ac");
        }

    }

    /**
     * When the backspace key has been pressed.
     */
    private void backSpaceKeyActionPerformed() {
        ((FormulaModel) model).removeLeftSymbolFromFormula();
    }

    /**
     * When the delete key has been pressed.
     */
    private void deleteKeyActionPerformed() {
        ((FormulaModel) model).removeRightSymbolFromFormula();

    }

    /**
     * When the right key has been pressed
     */
    private void rightKeyActionPerformed() {
        ((FormulaModel) model).incCursorposition();
    }

    /**
     * When the left key has been pressed
     */
    private void leftKeyActionPerformed() {
        ((FormulaModel) model).decCursorposition();
    }

}

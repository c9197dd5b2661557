package com.norbetix.xmw.util;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norbetix.xmw.customcomponents.XMWDropdown;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;

import java.util.ArrayList;

/**
 * Field-to-field operations of a form. An element's eventDetail holds EVENT_ACTION, a
 * "$"-separated expression of ExpressionEvaluator operators (ADD, SUB, MULL, DIV, EQ, NEQ, AND,
 * OR, NOT, CONCAT) and operands, and REFRESH_FIELD, the element that receives the result. An
 * operand that is the tag of a component on the form stands for that component's current value;
 * any other operand is taken literally.
 */
public class DotFieldDataOperationUtils {

    /**
     * Evaluates the expression against the form's current values. The result is a value (e.g. a
     * computed amount) or "TRUE"/"FALSE" for a check; an empty expression gives "".
     */
    public String operationLostFocus(ArrayList actions, final XMWLinearLayout mainLayout) {
        if (actions == null || actions.isEmpty()) {
            return "";
        }
        String[] tokens = new String[actions.size()];
        for (int i = 0; i < tokens.length; i++) {
            tokens[i] = String.valueOf(actions.get(i));
        }
        ExpressionEvaluator evaluator = new ExpressionEvaluator(new ExpressionEvaluator.ValueProvider() {
            @Override
            public String computeValue(String operand) {
                View component = mainLayout.findViewWithTag(operand);
                return component == null ? operand : getComponentValue(component);
            }
        });
        try {
            String result = evaluator.evaluate(tokens);
            return result == null ? "" : result;
        } catch (RuntimeException e) {
            // an expression the evaluator can't reduce (an operator short of operands)
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Writes value into the component with the given tag. Nothing happens when the form has no
     * such component or it can't take a value.
     */
    public void setComponentValue(String componentTag, XMWLinearLayout mainLayout, String value) {
        if (componentTag == null || componentTag.length() == 0) {
            return;
        }
        View component = mainLayout.findViewWithTag(componentTag);
        if (component instanceof CompoundButton) {
            ((CompoundButton) component).setChecked("TRUE".equalsIgnoreCase(value));
        } else if (component instanceof TextView) {
            ((TextView) component).setText(value);
        }
    }

    private static String getComponentValue(View component) {
        if (component instanceof CompoundButton) {
            return ((CompoundButton) component).isChecked() ? "TRUE" : "FALSE";
        }
        if (component instanceof TextView) {
            return ((TextView) component).getText().toString().trim();
        }
        if (component instanceof XMWDropdown) {
            XMWDropdown dropdown = (XMWDropdown) component;
            return dropdown.getSelectedIndex() < 0 ? "" : dropdown.getSelectedValue();
        }
        return "";
    }
}

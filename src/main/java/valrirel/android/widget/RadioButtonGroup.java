/*
 * Makes a set of CompoundButtons act like radio buttons by registering the group as each button's
 * checked-change listener. When a button becomes checked, selectButton unchecks every other button
 * in the list and then tells the optional outer listener. The unchecks that this causes come back
 * through onCheckedChanged with isChecked false and are ignored, so the cascade stops after one
 * pass. getCheckedButton scans the list in insertion order and returns the first checked button,
 * or null.
 */
package valrirel.android.widget;

import android.view.View;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

import valrirel.Copyright;
import valrirel.android.ui.ViewUtils;

@Copyright("Copyright (C) - Example Software Ltd 2012")
public final class RadioButtonGroup implements CompoundButton.OnCheckedChangeListener {

	private CompoundButton.OnCheckedChangeListener	checkedListener;
	/**
	 * Raw list of CompoundButton, kept in the order the buttons were added; every read casts its
	 * elements back.
	 */
	private final List				buttons;
	
    /**
     * Looks up each id under topView; any null lookup result is skipped by addButton.
     */
    private RadioButtonGroup(View topView, int... checkedButtonIds) 
    {
    	buttons = new ArrayList();
    	
    	for (int i = 0; i < checkedButtonIds.length; i++)
    	{
    		CompoundButton button = ViewUtils.findViewAs(CompoundButton.class, topView, checkedButtonIds[i]);
    		addButton(button);
    	}
    }
    
    private RadioButtonGroup(CompoundButton... checkedButtons) 
    {
    	buttons = new ArrayList();    	
    	for (int i = 0; i < checkedButtons.length; i++)
    	{
    		addButton(checkedButtons[i]);
    	}
    }
    
	public RadioButtonGroup() 
	{
    	buttons = new ArrayList();    	
	}

	private void setCheckedListener(CompoundButton.OnCheckedChangeListener listener)
	{
		checkedListener = listener;
	}
	
    /**
     * Linear scan; returns null for an empty group or when nothing is checked.
     */
    public final CompoundButton getCheckedButton() 
    {
    	
        int size = buttons.size();
        for (int i = 0; i < size; i++)
        {
        	CompoundButton button = (CompoundButton) buttons.get(i);
        	if (button.isChecked())
        	{
        		return (CompoundButton) buttons.get(i);
        	}
        }
    	
        return null;
    }
    
    /**
     * Replaces any checked-change listener the button already had. A null button is ignored, and
     * the same button added twice appears twice in the list.
     */
    public final void addButton(CompoundButton button) 
    {
        if (button != null) 
        {
        	button.setOnCheckedChangeListener(this);
        	buttons.add(button);
        }
    }
    
    
    /**
     * Only check events are acted on, which keeps the unchecks made by selectButton from starting
     * another round.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
    {
        if (isChecked)
        {
            selectButton(buttonView);
        }
    }

	/**
	 * Other buttons are matched by identity, so only the exact instance passed in stays checked;
	 * the outer listener is told after all the unchecks are done.
	 */
	public final void selectButton(CompoundButton button) 
	{
	    if (button != null)
	    {
	        button.setChecked(true);
	
	        int size = buttons.size();
	        for (int i = 0; i < size; i++) 
	        {
	            if (buttons.get(i) != button) 
	            {
	            	CompoundButton b = (CompoundButton) buttons.get(i);
	                b.setChecked(false);
	            }
	        }
	        
	        if (checkedListener != null)
	        {
	        	checkedListener.onCheckedChanged(button, true);
	        }
	    }
	}

}

package cn.com.zenlevio.common.view;

import android.widget.CompoundButton;

import java.util.Iterator;

/**
 * Keeps at most one radio button checked across the rows of the single-choice adapter.
 */
class LoAlertDialog$AlertParams$7$1
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final LoAlertDialog$AlertParams$7 adapter;

    LoAlertDialog$AlertParams$7$1(LoAlertDialog$AlertParams$7 _pcls7)
    {
        adapter = _pcls7;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // Only a change to checked matters. Unchecking, including the unchecks done below, does
        // nothing.
        if(flag)
        {
            // Binding a preselected row leaves temp at its button, so the first user pick comes
            // here and unchecks every button gathered in temps.
            if(adapter.temp != null && adapter.temps != null && adapter.temps.size() > 0)
            {
                CompoundButton compoundbutton1;
                for(Iterator iterator = adapter.temps.iterator(); iterator.hasNext(); compoundbutton1.setChecked(false))
                    compoundbutton1 = (CompoundButton)iterator.next();

                adapter.temps.clear();
                adapter.temps = null;
            } else
            if(adapter.temp != null)
                adapter.temp.setChecked(false);
            // This button is the one to uncheck on the next pick.
            adapter.temp = compoundbutton;
        }
    }
}

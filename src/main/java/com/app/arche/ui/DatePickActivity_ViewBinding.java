/*
 * Binds DatePickActivity's five view fields to the layout's views by id and clears them again on
 * unbind.
 */
package com.app.arche.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class DatePickActivity_ViewBinding<T extends DatePickActivity> implements Unbinder {
    protected T target;

    @UiThread
    public DatePickActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup is required, so a missing id throws with the quoted field name in the
        // message; the typed lookups also check the view class, while repairDateOther stays a
        // plain View.
        target.repairDateOther = Utils.findRequiredView(source, R.id.repair_date_other, "field 'repairDateOther'");
        target.repairDateSelCancel = Utils.findRequiredViewAsType(source, R.id.repair_date_sel_cancel, "field 'repairDateSelCancel'", TextView.class);
        target.repairDateSelOk = Utils.findRequiredViewAsType(source, R.id.repair_date_sel_ok, "field 'repairDateSelOk'", TextView.class);
        target.datePicker = Utils.findRequiredViewAsType(source, R.id.date_picker, "field 'datePicker'", DatePicker.class);
        target.timePicker = Utils.findRequiredViewAsType(source, R.id.time_picker, "field 'timePicker'", TimePicker.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one nulls target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.repairDateOther = null;
        target.repairDateSelCancel = null;
        target.repairDateSelOk = null;
        target.datePicker = null;
        target.timePicker = null;

        this.target = null;
    }
}

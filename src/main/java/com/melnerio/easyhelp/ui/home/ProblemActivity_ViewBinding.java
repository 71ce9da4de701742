/*
 * Writes ProblemActivity's top_bar and recycler_problem views into its fields and nulls them again
 * in unbind. The views are found under the window's decor view by default, or under any root
 * passed in.
 */
package com.melnerio.easyhelp.ui.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ProblemActivity_ViewBinding implements Unbinder {
    private ProblemActivity target;

    public ProblemActivity_ViewBinding(ProblemActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Either required lookup throws IllegalStateException if its id is missing under source or is
     * not of the given class.
     */
    public ProblemActivity_ViewBinding(ProblemActivity target, View source) {
        this.target = target;

        target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", QMUITopBarLayout.class);
        target.recyclerProblem = Utils.findRequiredViewAsType(source, R.id.recycler_problem, "field 'recyclerProblem'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ProblemActivity target = this.target;
        // A second unbind throws because the first already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBar = null;
        target.recyclerProblem = null;
    }
}

/*
 * Base class for the survey pages. It holds the index, text, options and position fields that
 * subclasses fill, and on attach it binds the host activity as the ItemListener. It throws a
 * RuntimeException if the host does not implement that interface, and it clears the listener on
 * detach.
 */
package com.privinex.sdk.ui.survey;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.privinex.sdk.ui.ItemListener;
import com.privinex.sdk.util.IoUtils;

import java.util.List;

public class QuestionFragment extends Fragment {

    protected final String tag = IoUtils.toTag(getClass().getSimpleName());
    protected ItemListener listener;
    protected int questionIndex;
    protected String questionText;
    protected List<String> options;
    /**
     * Takes one integer; subclasses pass their question index minus one.
     */
    protected String questionFormat = "Question %d of 17";
    protected int questionPosition;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        if (context instanceof ItemListener) {
            listener = (ItemListener) context;
        } else {
            throw new RuntimeException(
                    context.toString() + " must implement ProfileQuestionsInteractionListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }
}

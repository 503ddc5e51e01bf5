// Small replacement for the fragmentation library (me.yokeyword.fragmentation, not served by any
// registry here): the fragment class that knows its host activity, pops its child back stack and
// has the back-key hook SupportActivity calls.
package me.yokeyword.fragmentation;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class SupportFragment extends Fragment {

    /** The host activity, set when the fragment is attached. */
    protected FragmentActivity _mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        _mActivity = getActivity();
        super.onAttach(context);
    }

    /** Pops the top entry of the child fragment back stack. */
    public void popChild() {
        getChildFragmentManager().popBackStack();
    }

    /** Back-key hook: return true when the key was handled here. */
    public boolean onBackPressedSupport() {
        return false;
    }
}

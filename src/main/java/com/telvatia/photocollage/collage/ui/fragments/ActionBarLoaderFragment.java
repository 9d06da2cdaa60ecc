package com.telvatia.photocollage.collage.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.mig35.injectorlib.utils.inject.Injector;

import java.util.HashSet;
import java.util.Set;

/**
 * Base fragment: fills the {@code @InjectView} fields once the view exists, keeps the
 * {@code @InjectSavedState} fields in the instance state, and runs loaders through the support
 * LoaderManager, handing each result to {@link #onLoaderResult(int, Object)}.
 */
public abstract class ActionBarLoaderFragment extends Fragment {

    private final LoaderHelper mLoaderHelper = new LoaderHelper();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment has saved fields to bring back.
        if (savedInstanceState != null) {
            Injector.restoreState(this, savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views can only be injected once the fragment's view exists.
        Injector.injectViews(this, view);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        Injector.saveState(this, outState);
    }

    public ActionBarActivity getActionBarActivity() {
        // Throws ClassCastException when the host is not an ActionBarActivity.
        return (ActionBarActivity) getActivity();
    }

    public LoaderHelper getLoaderHelper() {
        return mLoaderHelper;
    }

    /**
     * Called on the main thread with the result of a loader started by {@link LoaderHelper#initAsyncLoader}.
     */
    public void onLoaderResult(final int id, final Object result) {
    }

    public class LoaderHelper {

        /**
         * Held only by this fragment instance and not saved, so it starts empty after recreation;
         * entries stay until removeLoaderFromRunningLoaders.
         */
        private final Set<Integer> mRunningLoaders = new HashSet<>();

        /**
         * The same name always gives the same id, also after the activity is recreated.
         */
        public int getLoaderId(final String loaderName) {
            // String.hashCode is fixed by the Java spec, so the id is stable across processes;
            // different names can still share an id.
            return loaderName.hashCode();
        }

        public boolean hasLoader(final int id) {
            return mRunningLoaders.contains(id);
        }

        public <T> void initAsyncLoader(final int id, final Loader<T> loader) {
            mRunningLoaders.add(id);
            // restartLoader drops any loader already under this id and starts the given one, even
            // if a result exists.
            getLoaderManager().restartLoader(id, null, new LoaderManager.LoaderCallbacks<T>() {
                @Override
                public Loader<T> onCreateLoader(final int loaderId, final Bundle args) {
                    return loader;
                }

                @Override
                public void onLoadFinished(final Loader<T> finishedLoader, final T data) {
                    onLoaderResult(id, data);
                }

                @Override
                public void onLoaderReset(final Loader<T> resetLoader) {
                }
            });
        }

        public void removeLoaderFromRunningLoaders(final int id) {
            mRunningLoaders.remove(id);
        }
    }
}

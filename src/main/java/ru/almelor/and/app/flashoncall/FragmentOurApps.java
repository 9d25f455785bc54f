/*
 * Fragment that shows the host activity's item list in a vertical RecyclerView through
 * RecyclerAdapterOurApps. The list is fetched once in onCreate and handed to a new adapter each
 * time the view is created.
 */
package ru.almelor.and.app.flashoncall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.almelor.and.app.flashoncall.custom_adapters.RecyclerAdapterOurApps;

public class FragmentOurApps extends Fragment {

    private List<Object> mRecyclerViewItems;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The retained instance keeps mRecyclerViewItems across configuration changes, so
        // onCreate, and the fetch with it, does not run again on rotation.
        setRetainInstance(true);

        // The host must be an OurApps activity; any other host throws ClassCastException here.
        mRecyclerViewItems = ((OurApps) getActivity()).getRecyclerViewItems();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_recycler_view, container, false);

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerAdapterOurApps adapter = new RecyclerAdapterOurApps(getActivity(), mRecyclerViewItems);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

}

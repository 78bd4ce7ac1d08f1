package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import app.listeners.ItemClickListener;

import java.util.ArrayList;

public class ListDialogFragment extends TitledDialogFragment {
    public DialogCallback listener = null;
    public ArrayAdapter adapter = null;
    public ArrayList items = null;
    public String positiveText = "";
    public String negativeText = "";

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called only for the title styling; the view it returns is discarded.
        super.onCreateView(inflater, container, savedInstanceState);
        // Rebuilt each time the view is created, so items must be set before the dialog is shown.
        this.adapter = new ArrayAdapter(getActivity(), 2131492908, this.items);
        View rootView = inflater.inflate(2131492910, null);
        ListView listView = (ListView) rootView.findViewById(16908298);
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(new ItemClickListener(this, 1));
        Button positiveButton = (Button) rootView.findViewById(2131296495);
        String str = this.positiveText;
        // An empty positive text hides that button (GONE). The negative button is always shown,
        // even with empty text.
        if (str == null || str.equals("")) {
            positiveButton.setVisibility(8);
        } else {
            positiveButton.setText(this.positiveText);
            positiveButton.setOnClickListener(new ButtonClickListener(this, 0));
        }
        Button negativeButton = (Button) rootView.findViewById(2131296473);
        negativeButton.setText(this.negativeText);
        negativeButton.setOnClickListener(new ButtonClickListener(this, 1));
        return rootView;
    }
}

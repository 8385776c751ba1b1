/*
 * Loads the list of knowledge-sharing articles from the server and shows it in a RecyclerView
 * inside MainActivity. When online, onActivityCreated sets up the list, its divider and a
 * cancelable progress dialog, then runs GetKnowledgeSharingList. That task posts to
 * getKnowledgeSharing and, when Key reads "true", parses the "KnowledgeSharing" array with Gson
 * into knowledgeShareList. Back on the UI thread it shows either the list or the no-record text.
 * After a successful load it asks for write-external-storage permission, and
 * onRequestPermissionsResult handles the answer. The progress dialog is dismissed 300 ms after the
 * result is handled.
 */
package com.lemon.labourlaw.Fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lemon.labourlaw.Activity.MainActivity;
import com.lemon.labourlaw.Adapter.KnowledgeSharingAdapter;
import com.lemon.labourlaw.Model.KnowledgeShare;
import com.lemon.labourlaw.R;
import com.lemon.labourlaw.Utils.AppConstant;
import com.lemon.labourlaw.Utils.CustomProgressDialog;
import com.lemon.labourlaw.Utils.DividerItemDecoration;
import com.lemon.labourlaw.Utils.JSONParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class KnowledgeSharingFragment extends Fragment {


    /**
     * Set up only on the online path in onActivityCreated, and filled by onPostExecute.
     */
    private RecyclerView recyclerView;
    /*------object of knowledge share list ------*/
    List<KnowledgeShare> knowledgeShareList;
    /*-------- for no record available ------*/
    TextView noRecordTextView;
    /*-------- object of custom progressDialog ------*/
    CustomProgressDialog progressDialog;

    /*----request code for write external storage permission----*/
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    /**
     * Returns true when write permission is already held. Otherwise it starts the system request
     * and returns false, and the answer arrives later through onRequestPermissionsResult. The list
     * form allows more permissions to be added, though at present it holds at most one.
     */
    private boolean checkAndRequestPermissions() {

        int writePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (writePermission != PackageManager.PERMISSION_GRANTED){
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                // The map is pre-filled with GRANTED for the write permission. If the results do
                // not include that permission, the check below treats it as granted and shows
                // nothing.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Empty result arrays mean the request was interrupted, so no dialog or toast is
                // shown.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // After a plain denial the rationale check is true, so a dialog whose OK
                        // asks again is shown. Once the user has chosen not to be asked again it
                        // is false, and only a toast pointing to settings appears.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showDialogOK("External Storage Services Permission required for this app",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Cancel does nothing, and the dialog just closes.
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    checkAndRequestPermissions();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            Toast.makeText(getActivity(), "Go to settings and enable permissions", Toast.LENGTH_LONG)
                                    .show();

                        }
                    }
                }
            }
        }

    }

    /**
     * One listener serves both buttons and tells them apart by which. An exception while building
     * or showing the dialog is caught and printed, so no dialog appears in that case.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        try {
            new AlertDialog.Builder(getActivity())
                    .setMessage(message)
                    .setPositiveButton("OK", okListener)
                    .setNegativeButton("Cancel", okListener)
                    .create()
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When offline nothing below runs, and progressDialog stays null.
        if(AppConstant.isNetworkAvailable(getActivity())){
            // Index 1 is the second drawer item.
            MainActivity.navigationView.getMenu().getItem(1).setChecked(true);
            ((MainActivity) getActivity()).getSupportActionBar().show();
            MainActivity.ivOptionMenu.setVisibility(View.GONE);

            AppConstant.applyFont(getActivity(),getView().findViewById(R.id.line),"TitilliumWeb-Bold");
            ((MainActivity) getActivity()).setActionBarTitle("Articles and Knowledge sharing");

            /*--------- initialization  ------*/
            recyclerView = getView().findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Tells RecyclerView that changes to its items do not change its own size.
            recyclerView.setHasFixedSize(true);
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.list_divider));
            noRecordTextView = getView().findViewById(R.id.tvNoRecord);

            // Must exist before execute, because onPreExecute shows it.
            progressDialog = new CustomProgressDialog(getActivity());
            /*----------cancelable--------*/
            progressDialog.setCancelable(true);

            /*------execute for get list of knowledge sharing------*/
            new GetKnowledgeSharingList().execute();
        }else {
            AppConstant.showNetworkError(getActivity());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The recycler_view, tvNoRecord and line views looked up in onActivityCreated come from
        // this layout. It is inflated with a null parent.
        View view = inflater.inflate(R.layout.help_center_fragment,null);
        return view;
    }

    /*------ async task class for get list of knowledge sharing ------*/
    private class GetKnowledgeSharingList extends AsyncTask<Void,Void,Void> {

        /**
         * If the request throws, responseCode stays 0 and success stays false, so onPostExecute
         * shows the network error.
         */
        private int responseCode;
        boolean success;

        @Override
        protected Void doInBackground(Void... voids) {

            try{
                JSONParser jsonParser = new JSONParser(getActivity());
                String[] responseResult = jsonParser.sendPostReq(AppConstant.BASE_URL+"getKnowledgeSharing");
                responseCode = Integer.parseInt(responseResult[0]);
                /*------ get response code------*/
                if(responseCode == 200 && responseResult[1] != null){
                    JSONObject jsonObject = new JSONObject(responseResult[1]);
                    Log.e("Response=====>>>>",""+jsonObject);
                    // Key is read as a string and compared ignoring case, so both a JSON true and
                    // the string "true" pass. A missing Key counts as no records.
                    if(jsonObject.has("Key") && jsonObject.getString("Key").equalsIgnoreCase("true")){
                        JSONArray jsonArray = jsonObject.getJSONArray("KnowledgeSharing");
                        GsonBuilder builder = new GsonBuilder();
                        // The KnowledgeShare instance is registered as the adapter for its own
                        // class, so each array element is converted through that object's adapter
                        // methods instead of plain reflection.
                        builder.registerTypeAdapter(KnowledgeShare.class, new KnowledgeShare());
                        Gson gson = builder.create();
                        Type type = new TypeToken<List<KnowledgeShare>>(){}.getType();
                        // An empty array yields an empty list with success true, so the list shows
                        // no rows while the no-record text stays hidden.
                        knowledgeShareList = gson.fromJson(jsonArray.toString(),type);
                        success = true;
                    }else
                        success = false;
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A 200 whose body fails to parse part-way leaves success false and lands in the
            // no-record branch.
            if(responseCode == 200){
                if(success){
                    noRecordTextView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    RecyclerView.Adapter adapter = new KnowledgeSharingAdapter(getActivity(),knowledgeShareList);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Permission is asked for only after a successful load, so an empty response
                    // or an error never prompts.
                    checkAndRequestPermissions();
                }else {
                    noRecordTextView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            } else {
                AppConstant.showNetworkError(getActivity());
            }
            // The Handler is created here on the UI thread, so the delayed run also happens on it.
            // isShowing is checked again because the user may already have cancelled the dialog
            // within the 300 ms.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
            },300);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before doInBackground starts, and closed by the delayed
            // runnable in onPostExecute.
            progressDialog.show();
        }
    }
}

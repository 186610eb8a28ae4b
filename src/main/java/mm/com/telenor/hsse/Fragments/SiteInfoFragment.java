/*
 * Displays one site's details and records that site on the current submission. newInstance puts
 * the site code into the arguments, and onCreate reads it and fetches the HSSESubmission and
 * AppSettings from HSSEApp. onCreateView binds the labels, loads the Site through SitesDbAdapter,
 * fills the labels, and stores the site id and Site on the submission. The host activity must
 * implement OnFragmentInteractionListener, which onAttach enforces.
 */
package mm.com.telenor.hsse.Fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import mm.com.telenor.hsse.Adapters.SitesDbAdapter;
import mm.com.telenor.hsse.HSSEApp;
import mm.com.telenor.hsse.Helpers.AppSettings;
import mm.com.telenor.hsse.Helpers.HSSESubmission;
import mm.com.telenor.hsse.Models.Site;
import mm.com.telenor.hsse.R;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link SiteInfoFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link SiteInfoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SiteInfoFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_SITE_JSON = "SiteData";
    /**
     * Argument key under which newInstance stores the site code and onCreate reads it.
     */
    private static final String ARG_SITE_ID = "SITE_ID";
    TextView labelSiteID;
    TextView labelSiteReference;
    TextView labelSiteType;
    TextView labelSiteLongitude;
    TextView labelSiteLatitude;
    TextView labelSiteState;
    TextView labelSiteTown;
    TextView labelSiteAddress;
    TextView labelSiteContact;
    TextView labelSiteTowerCo;
    TextView labelSiteStatus;
    TextView labelSiteNetworkType;
    TextView labelSiteHeight;
    TextView labelSitePWModel;
    Site site;
    AppSettings appSettings;
    /**
     * Obtained from HSSEApp in onCreate; onCreateView records the selected site on hsseSubmission.
     */
    HSSESubmission hsseSubmission;
    HSSEApp hsseApp;
    Button btnProceed;
    private String siteId;
    private String jsonSiteString;
    private OnFragmentInteractionListener mListener;


    public SiteInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param siteId the code of the site to show.
     * @return A new instance of fragment SiteInfoFragment.
     */
    public static SiteInfoFragment newInstance(String siteId) {
        SiteInfoFragment fragment = new SiteInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SITE_ID, siteId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            siteId = getArguments().getString(ARG_SITE_ID);
        }

        // getActivity() is usable here because onCreate runs after onAttach. The cast requires the
        // application object to be an HSSEApp, otherwise it throws ClassCastException.
        hsseApp = (HSSEApp) getActivity().getApplication();
        hsseSubmission = hsseApp.getHsseSubmission();
        appSettings = hsseApp.getAppSettings();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_site_info, container, false);
        labelSiteID = (TextView) view.findViewById(R.id.labelSiteID);
        labelSiteReference = (TextView) view.findViewById(R.id.labelSiteReference);
        labelSiteType = (TextView) view.findViewById(R.id.labelSiteType);
        labelSiteLongitude = (TextView) view.findViewById(R.id.labelSiteLongitude);
        labelSiteLatitude = (TextView) view.findViewById(R.id.labelSiteLatitude);
        labelSiteState = (TextView) view.findViewById(R.id.labelSiteState);
        labelSiteTown = (TextView) view.findViewById(R.id.labelSiteTown);
        labelSiteAddress = (TextView) view.findViewById(R.id.labelSiteAddress);
        labelSiteContact = (TextView) view.findViewById(R.id.labelSiteContact);
        labelSiteTowerCo = (TextView) view.findViewById(R.id.labelSiteTowerCo);
        labelSiteStatus = (TextView) view.findViewById(R.id.labelSiteStatus);
        labelSiteNetworkType = (TextView) view.findViewById(R.id.labelSiteNetworkType);
        labelSiteHeight = (TextView) view.findViewById(R.id.labelSiteHeight);
        labelSitePWModel = (TextView) view.findViewById(R.id.labelSitePWModel);

        // The labels must be bound above before updateSiteInfo runs, since it writes into every
        // one of them. The Site is looked up by the code from the arguments; if getSite returns
        // null, updateSiteInfo throws.
        SitesDbAdapter dbAdapter = new SitesDbAdapter(getActivity());
        Site site = dbAdapter.getSite(siteId);
        updateSiteInfo(site);
        // These run only after the labels are filled, so a failing lookup or display stops before
        // the submission is changed.
        hsseSubmission.setSiteId(siteId);
        hsseSubmission.setSite(site);
        return view;
    }

    /**
     * Passes each Site getter's value straight to its matching label, fourteen in all, with no
     * formatting or null handling.
     */
    public void updateSiteInfo(Site site) {
        labelSiteID.setText(site.getSiteCode());
        labelSiteReference.setText(site.getSiteReference());
        labelSiteType.setText(site.getType());
        labelSiteState.setText(site.getState());
        labelSiteTown.setText(site.getTown());
        labelSiteAddress.setText(site.getAddress());
        labelSiteLongitude.setText(site.getLongitude());
        labelSiteLatitude.setText(site.getLatitude());
        labelSiteContact.setText(site.getContactPersonInfo());
        labelSiteTowerCo.setText(site.getTowerCo());
        labelSiteStatus.setText(site.getStatus());
        labelSiteNetworkType.setText(site.getNetworkType());
        labelSiteHeight.setText(site.getActualTowerHeight());
        labelSitePWModel.setText(site.getActualPWModel());
    }

    /**
     * Forwards the Uri to the host only while attached; after onDetach mListener is null and the
     * call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails at attach time with a message naming the activity, rather than later when
        // a button is pressed.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity it left.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the Uri it was given.
         */
        public void onFragmentInteraction(Uri uri);
    }

}

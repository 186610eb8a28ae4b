/*
 * Shows one site's details in a dialog. newInstance stores a string in the argument bundle, and
 * onCreate reads it back. onCreateView inflates the site-info layout and binds its labels, and
 * updateSiteInfo later writes a Site into them. updateSiteInfo needs onCreateView to have run
 * first, because it uses the bound labels.
 */
package mm.com.telenor.hsse.Dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mm.com.telenor.hsse.Models.Site;
import mm.com.telenor.hsse.R;

/**
 * A simple {@link DialogFragment} subclass.
 * Use the {@link SiteInfoDialogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SiteInfoDialogFragment extends DialogFragment {
    /**
     * Argument-bundle key written by newInstance and read by onCreate; both must use this same
     * string.
     */
    private static final String SITE_INFO = "site_info";

    TextView labelSiteID;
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
    private Site site;
    private String siteCode;

    public SiteInfoDialogFragment() {

    }

    /**
     * Passes the value through arguments rather than a constructor parameter, so it survives when
     * the framework re-creates the fragment through the empty constructor.
     */
    public static SiteInfoDialogFragment newInstance(String site) {
        SiteInfoDialogFragment fragment = new SiteInfoDialogFragment();
        Bundle args = new Bundle();
        args.putString(SITE_INFO, site);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain dialog: the view from onCreateView, whose labels updateSiteInfo fills, becomes its
        // content
        return new Dialog(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the plain constructor; siteCode
        // then stays null.
        if (getArguments() != null) {
            siteCode = getArguments().getString(SITE_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_site_info, container, false);
        // Each lookup expects fragment_site_info to contain that id; findViewById returns null for
        // a missing one, leaving that field null.
        labelSiteID = (TextView) view.findViewById(R.id.labelSiteID);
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
        return view;
    }

    /**
     * Writes only the site code into labelSiteID; the other bound labels keep the text from the
     * layout. A null site throws NullPointerException.
     */
    public void updateSiteInfo(Site site) {

        labelSiteID.setText(site.getSiteCode());
    }
}

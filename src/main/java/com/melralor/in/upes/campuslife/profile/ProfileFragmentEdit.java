/*
 * A fragment that lets the signed-in user edit their profile. It fills the form from a ProfileVO
 * or from the app's SharedPreferences and lets the user pick and crop a photo through CropImage.
 * On update it compares each field with the stored preferences, checks the phone and email, and
 * sends only the changed values, plus a base64 photo, to ProfileTask as "saveStudentDocument".
 * onCreateView copies the views, the host activity, the preferences and this instance into static
 * fields, so the static helpers (callMashup, showAlert, alertFromAsync, closeFragment) work only
 * after a view has been created. isVisible and closeFragment let a dialog close the fragment while
 * it is paused by delaying the back-stack pop until onResume.
 */
package com.melralor.in.upes.campuslife.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melralor.appcore.core.Constants;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.event.R;
import com.melralor.in.upes.campuslife.profile.model.ProfileVO;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Pattern;

public class ProfileFragmentEdit extends FragmentMelralor {

    private ProfileVO profile;
    private ImageView mImageTest;
    /**
     * Many widgets are static so the static callMashup can read them; each onCreateView overwrites
     * them with the newest view's widgets.
     */
    static EditText mPhone;
    private static EditText mPhoneEdit;
    private static EditText mEmailEdit;
    private LinearLayout linearLayoutCareerEdit;
    private LinearLayout linearLayoutCareer;
    private LinearLayout profileEmailLayout;
    private RelativeLayout relativeLayoutBottom;
    private View viewTopDisable;
    private View viewBottomDisable;
    private View viewSeparatorStudent;
    /**
     * The preferences both supply the displayed values and act as the baseline that
     * updateProfileInformation compares against to detect edits.
     */
    private static SharedPreferences user;
    private static final String SCREEN_NAME = "PROFILE EDIT";
    /**
     * Request codes that onActivityResult uses to choose a branch; CropImage results arrive under
     * the library's own code instead.
     */
    final int PIC_CROP = 3;
    private Uri fileUri;
    static final int REQUEST_IMAGE_CAPTURE = 1;
    private static int RESULT_LOAD_IMAGE = 2;

    /**
     * The most recently created instance, used by showAlert and closeFragment and handed to
     * ProfileTask as its owner.
     */
    private static Fragment fragment;
    public static ProgressDialog mProgressDialog;
    private static Bitmap imageBitmap;
    private ImageView mImage;
    public static File imagePickerFile;
    private static ProfileActivity activity;
    static EditText mEmail;
    static EditText mStreet;
    static EditText mCity;
    static EditText mPostalCode;
    static EditText mCountry;
    public static String imagePath;
    /**
     * Set only after a successful CropImage result; when non-null, callMashup adds the photo to
     * the request and performCrop passes it back to the cropper.
     */
    public static Uri imageUri;
    /**
     * Set when a dialog asks to close the screen while it is not visible, so onResume can pop the
     * back stack later.
     */
    public static boolean closeFragment;
    private static final int PICK_IMAGE_ID = 234;
    /**
     * True from onCreateView, onActivityResult and onResume until onPause; showAlert checks it to
     * decide whether to pop the back stack now or later.
     */
    public static boolean isVisible;

    private static String key;


    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(com.melralor.in.campuslife.R.layout.profile_detail_edit_view_style_2, container, false);
        view.setBackgroundColor(Color.WHITE);
        closeFragment = false;
        // Portrait is requested here and again in onPause, so the screen stays portrait across
        // pauses.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        screenName = SCREEN_NAME;
        // The cast requires the host to be a ProfileActivity; any other host throws
        // ClassCastException here.
        activity = (ProfileActivity)getActivity();
        fragment = this;
        getActivity().getWindow().getDecorView().findViewById(com.melralor.message.R.id.main_separator).setVisibility(View.GONE);
        activity.setTitle(getString(com.melralor.in.campuslife.R.string.profile_title));
        mPhone = (EditText) view.findViewById(com.melralor.in.campuslife.R.id.profile_phone);
        mEmail = (EditText) view.findViewById(com.melralor.in.campuslife.R.id.profile_email);
        TextView programText = (TextView)view.findViewById(com.melralor.in.campuslife.R.id.profile_program_text);
        TextView sessionText = (TextView)view.findViewById(com.melralor.in.campuslife.R.id.profile_session_text);
        TextView yearText = (TextView)view.findViewById(com.melralor.in.campuslife.R.id.profile_year_text);
        mStreet = (EditText) view.findViewById(com.melralor.in.campuslife.R.id.profile_street_text);
        mCity = (EditText) view.findViewById(com.melralor.in.campuslife.R.id.profile_city_text);
        mPostalCode  = (EditText) view.findViewById(com.melralor.in.campuslife.R.id.profile_postal_code_text);
        mCountry = (EditText) view.findViewById(com.melralor.in.campuslife.R.id.profile_country_text);
        Button updateButton = (Button)view.findViewById(com.melralor.in.campuslife.R.id.profile_update_btn);
        TextView nameText = (TextView)view.findViewById(com.melralor.in.campuslife.R.id.profile_name);
        this.mImage = (ImageView)view.findViewById(com.melralor.in.campuslife.R.id.profile_image);
        ImageView barcodeImage = (ImageView)view.findViewById(com.melralor.in.campuslife.R.id.profile_barcode);
        updateButton.setOnClickListener(saveData);
        this.mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the photo goes straight to the cropper rather than to a source chooser
                // of this fragment's own.
                performCrop();
            }
        });

        user = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        // Two sources of data: a supplied profile object, or the preferences, where each missing
        // key shows "-".
        if (this.profile != null) {
            nameText.setText(user.getString("name", "").toUpperCase());
            mEmailEdit.setText(this.profile.getEmail());
            mPhone.setText(this.profile.getPhone());
            programText.setText(this.profile.getProgram());
            sessionText.setText(this.profile.getSession());
            yearText.setText(this.profile.getYear());
            mStreet.setText(this.profile.getStreet());
            mCity.setText(this.profile.getCity());
            mPostalCode.setText(this.profile.getPostalCode());
            mCountry.setText(this.profile.getCounrty());

            if (this.profile.getImageUrl() != null && !this.profile.getImageUrl().equals("")) {
                Glide.with(getActivity()).load(this.profile.getImageUrl()).error(com.melralor.in.campuslife.R.mipmap.about_us_icon).placeholder(com.melralor.in.campuslife.R.mipmap.about_us_icon).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.IMMEDIATE).dontAnimate().into(this.mImage);
            } else {
                Glide.with(getActivity()).load(Integer.valueOf(com.melralor.in.campuslife.R.mipmap.about_us_icon)).error(com.melralor.in.campuslife.R.mipmap.about_us_icon).placeholder(com.melralor.in.campuslife.R.mipmap.about_us_icon).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.IMMEDIATE).dontAnimate().into(this.mImage);
            }
        } else {
            // The "-" defaults match the defaults used in updateProfileInformation, so a key
            // missing from preferences and left as "-" in the form is not reported as changed.
            nameText.setText(user.getString("name", "").toUpperCase());
            mEmail.setText(user.getString("email", "-"));
            mPhone.setText(user.getString("phoneNumber", "-"));
            programText.setText(user.getString("program", "-"));
            sessionText.setText(user.getString("session", "-"));
            yearText.setText(user.getString("year", "-"));
            mStreet.setText(user.getString("street", "-"));
            mCity.setText(user.getString("city", "-"));
            mPostalCode.setText(user.getString("postalCode", "-"));
            mCountry.setText(user.getString("country", "-"));
            Glide.with(getActivity()).load(user.getString("photo", "")).placeholder(com.melralor.in.campuslife.R.drawable.profile_image_placeholder).error(com.melralor.in.campuslife.R.drawable.profile_image_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.IMMEDIATE).dontAnimate().into(this.mImage);
            Glide.with(getActivity()).load(user.getString("barcode", "")).error(com.melralor.in.campuslife.R.mipmap.about_us_icon).placeholder(com.melralor.in.campuslife.R.mipmap.about_us_icon).into(barcodeImage);
        }
        // imageBitmap is static, so a photo captured earlier outlives this view and is shown again
        // when the fragment is recreated.
        if (imageBitmap != null && this.profile != null && this.profile.getImageUrl().equals("")) {
            this.mImage.setImageBitmap(imageBitmap);
        }

        setHasOptionsMenu(true);
        // View.setAlpha, which the touch feedback uses, exists from API level 11, so the feedback
        // is attached only above level 10.
        if (Constants.API > 10) {
            this.mImage.setOnTouchListener(this.onTouch);
            updateButton.setOnTouchListener(this.onTouch);
        }

        // A fresh non-cancelable dialog is built for each view and handed to ProfileTask in
        // callMashup, which controls when it shows and hides.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(com.melralor.in.campuslife.R.string.updating));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        isVisible = true;
        return view;
    }

    private View.OnClickListener saveData = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // When offline, the user sees a toast and the whole back stack is popped; a null name
            // with POP_BACK_STACK_INCLUSIVE removes every entry.
            if (ProfileActivity.isConnectedToInternet()) {

                ProfileFragmentEdit.this.updateProfileInformation();
            } else {
                ProfileActivity.showToast(ProfileFragmentEdit.this.getString(R.string.networkError));
                ProfileFragmentEdit.this.getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

        }
    };

	/* Menu Section */
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(com.melralor.in.campuslife.R.menu.menu_profile, menu);
		// The edit item is removed because this screen is already the edit screen.
		menu.removeItem(com.melralor.in.campuslife.R.id.menu_profile_edit);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Dims a pressed view to half opacity and restores it on release or cancel; returning false
	 * lets the click listeners still fire.
	 */
	private View.OnTouchListener onTouch = new View.OnTouchListener() {
        @SuppressLint("NewApi")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha((float)0.5);
            } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL  ){
                v.setAlpha((float)1.0);
            }
            return false;
        }
    };

	/*  Activity Callback */
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        isVisible = true;
		// Camera branch: the small bitmap returned in the "data" extra is shown and the cropper is
		// then opened.
		if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
			Bundle extras = data.getExtras();
			imageBitmap = (Bitmap) extras.get("data");
			int imageWidth = imageBitmap.getWidth();
			int imageHeight = imageBitmap.getHeight();
			mImage.setImageBitmap(imageBitmap);
			performCrop();
		}else if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK ){
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getActivity().getContentResolver().query(selectedImage,filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();

			imageBitmap = BitmapFactory.decodeFile(picturePath);
			mImage.setImageBitmap(imageBitmap);
		} else if (requestCode == PICK_IMAGE_ID) {
			// This branch does not check resultCode; it relies on ImagePicker returning null when
			// nothing was picked.
			if( ImagePicker.getImageFromResult(getActivity(), resultCode, data) != null) {
                imageBitmap = ImagePicker.getImageFromResult(getActivity(), resultCode, data);
			performCrop();}
		} else if (requestCode == PIC_CROP) {
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = data.getExtras();
				Bitmap thePic = extras.getParcelable("data");
				mImage.setImageBitmap(thePic);
				mImage.setScaleType(ScaleType.FIT_XY);
			}
		}else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			CropImage.ActivityResult result = CropImage.getActivityResult(data);
			if (resultCode == Activity.RESULT_OK) {
				mImage.setImageURI(result.getUri());
				imageUri =  result.getUri();
			}
		}
	}
	
	@Override
	public void onPause() {
        super.onPause();
        // Clearing isVisible makes an OK press in showAlert set closeFragment instead of popping
        // the stack while paused.
        isVisible = false;
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
	public void onResume() {
		super.onResume();
        // Carries out a close that showAlert delayed while the fragment was paused.
        if(closeFragment){
            getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        isVisible = true;
	}
	
	/*Private Method */
	
	private void updateProfileInformation(){
		// Collects a change flag for each field; callMashup reads these flags to decide which
		// values to send.
		ProfileVO profileVO = new ProfileVO();
		
		// Example: the stored phoneNumber is "9876543210" and the field still reads "9876543210",
		// so equals holds and no phone change is flagged.
		if(!mPhone.getText().toString().equals(user.getString("phoneNumber", "-"))){
			profileVO.setPhoneChange(true);
		}
		if(!mEmail.getText().toString().equals(user.getString("email","-"))){
			profileVO.setEmailChange(true);
		}
		if(!mStreet.getText().toString().equals(user.getString("street", "-") )){
			profileVO.setStreetChange(true);
		}
		if(!mCity.getText().toString().equals(user.getString("city", "-"))){
			profileVO.setCityChange(true);
		}
		if(!mPostalCode.getText().toString().equals(user.getString("postalCode", "-"))){
			profileVO.setPostalCodeChange(true);
		}
		if(!mCountry.getText().toString().equals(user.getString("country", "-"))){
			profileVO.setCountryChange(true);
		}
		// The phone must be exactly 10 characters after trimming, so " 9876543210 " passes. The
		// email is then matched untrimmed against Patterns.EMAIL_ADDRESS, even if it was not
		// edited.
		if (mPhone.getText().toString().trim().length() > 0 && mPhone.getText().toString().trim().length() == 10) {

			if(Patterns.EMAIL_ADDRESS.matcher(mEmail.getText()).matches()){

                ProfileFragmentEdit.callMashup(profileVO);
            }else{
                mEmail.requestFocus();
                showAlert(getString(com.melralor.in.campuslife.R.string.profile_edit_bad_email));
            }

		}else{
			mPhone.requestFocus();
            showAlert(getString(com.melralor.in.campuslife.R.string.profile_edit_bad_phone));
		}
	}
	
	
private boolean isValidEmailId(String email){

        return Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE).matcher(email).matches();
    }

    /**
     * Uses the application context of the static activity, so a toast can be shown from static
     * code.
     */
    public static void showToast(String message){
        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void uploadImagePHP() {

        SharedPreferences preferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        String url = preferences.getString("urlUtilsImage", "http://www.image-utils.example/");

        if (!url.startsWith("https://") && !url.startsWith("http://")) {
            url = "http://" + url;
        }

        // The local file path of the cropped image is sent together with the profile's current
        // image name and URL.
        ImageUpload upload = new ImageUpload(getPath(imageUri),profile.getImageName(),profile.getImageUrl(),url);
        upload.execute();

    }

    /**
     * Resolves a content URI to a file path through the MediaStore DATA column; when the query
     * returns no cursor, it falls back to the URI's own path.
     */
    public String getPath(Uri uri) {
        String []projection={MediaStore.Images.Media.DATA};
        Cursor cursor=getActivity().getContentResolver().query(uri, projection, null, null, null);
        if(cursor!=null)
        {
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(projection[0]);
            String s=cursor.getString(column_index);
            cursor.close();
            return s;
        }else
        {
            return uri.getPath();
        }
    }

    /**
     * Builds the update request. "username" is always sent; each flagged field is added trimmed
     * under the server's key names ("mobile", "postalcode", ...), and a base64 photo is added when
     * imageUri is set. Example: only the city edited gives a map with just username and city.
     */
    public static void callMashup(ProfileVO vo){

		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("username", user.getString("userId", "-"));

			boolean updateAPI = false;
			if (vo.isPhoneChange()) {
				hashMap.put("mobile", mPhone.getText().toString().trim());
				updateAPI = true;
			}
			if (vo.isEmailChange()) {
				hashMap.put("email", mEmail.getText().toString().trim());
				updateAPI = true;
			}
			if (vo.isStreetChange()) {
				hashMap.put("street", mStreet.getText().toString().trim());
				updateAPI = true;
			}
			if (vo.isCityChange()) {
				hashMap.put("city", mCity.getText().toString().trim());
				updateAPI = true;
			}
			if (vo.isPostalCodeChange()) {
				hashMap.put("postalcode", mPostalCode.getText().toString().trim());
				updateAPI = true;
			}
			if (vo.isCountryChange()) {
				hashMap.put("country", mCountry.getText().toString().trim());
				updateAPI = true;
			}
			if (imageUri != null) {
				hashMap.put("photo", ImagePicker.getBase64(activity, imageUri));
				updateAPI = true;
			}
			// With nothing to send, the user sees a "not edited" alert. Its message differs from
			// both validation messages, so pressing OK closes the screen.
			if (updateAPI){
				// ProfileTask is given this fragment and the shared progress dialog before it runs
				// the UPDATE_PROFILE_DATA action against "saveStudentDocument".
				ProfileTask task = new ProfileTask(activity);
                task.setFragment(fragment);
                task.setmProgressDialog(mProgressDialog);
                task.executeTask("UPDATE_PROFILE_DATA", "saveStudentDocument", hashMap);
			}
			else{
				showAlert(activity.getString(com.melralor.in.campuslife.R.string.profile_not_edit));
			}

	}

    /**
     * Called with the result message of background work; a null message falls back to the default
     * error text.
     */
    public static void alertFromAsync(String message) {
        if (message == null) {
            showToast(activity.getString(com.melralor.in.campuslife.R.string.defaultError));
        } else {
            showToast(message);
        }
    }

    /**
     * Opens the cropper with a fixed 4:5 frame and a requested output of 400x500. Passing this
     * fragment routes the result to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void performCrop(){

        CropImage
                .activity(imageUri)
                .setRequestedSize(400, 500)
                .setAspectRatio(4, 5)
                .setActivityTitle(getResources().getString(com.melralor.in.campuslife.R.string.profile_edit_select_option))
                .start(getContext(), this);
    }

    /**
     * Which action OK takes depends on the message text. The bad-email and bad-phone messages only
     * dismiss the dialog and keep the form open; any other message closes the screen, at once if
     * it is visible and otherwise through closeFragment on the next onResume.
     */
    private static void showAlert(final String message){

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(activity.getString(com.melralor.in.campuslife.R.string.alert_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        if(message.equals(activity.getString(com.melralor.in.campuslife.R.string.profile_edit_bad_email))) {
                        }
                        else if(message.equals(activity.getString(com.melralor.in.campuslife.R.string.profile_edit_bad_phone))) {
                        }
                    else {
                    if (isVisible) {
                        fragment.getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } else {
                        closeFragment = true;
                    }
                }

                    }
                });
        alertDialogBuilder.show();

    }

    /**
     * Pops the entire back stack through the activity of the last created instance; it needs
     * onCreateView to have run and that fragment to still be attached.
     */
    public static void closeFragment(){
        fragment.getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

}

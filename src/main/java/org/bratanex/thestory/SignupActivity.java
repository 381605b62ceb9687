/*
 * Runs the account sign-up screen. onCreate binds the form views, fills in-memory country and
 * state tables and shows the default country, after which every tap goes through onClick. A tap on
 * the sign-up button checks the fields in a fixed order, and only when all pass does signup pack
 * them into a TheStoryAPIInputInfo and hand it to mWebService.createAccount. The reply comes back
 * through webServiceCallback, which dismisses the progress dialog and then either parses the
 * returned user JSON into a success dialog that leads to LoginActivity, or shows an error dialog.
 * The pickers and signup share state through mSelectedCountry and mSelectedState, which are
 * positions in mCountriesList and mStatesList.
 */
package org.bratanex.thestory;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.bratanex.thestory.models.StateCountryModel;
import org.bratanex.thestory.models.UserModel;
import org.bratanex.thestory.protocols.TheStoryAPIInputInfo;
import org.bratanex.thestory.protocols.TheStoryAPIOutputInfo;

/**
 * The activity is its own click listener for every tappable view, so the single onClick method
 * dispatches by view id.
 */
public class SignupActivity extends TheStoryBaseActivity implements View.OnClickListener {

/**
 * Log tag taken from the class name, so it follows a rename.
 */
private static final String TAG = SignupActivity.class.getSimpleName();

private EditText usernameField;
private EditText passField;
private EditText passField2;
private EditText emailField;
private EditText churchNameField;
private EditText fullNameField;
private EditText cityField;
/**
 * Country and state are chosen through dialogs rather than typed, so these are buttons whose label
 * shows the current pick.
 */
private Button stateField;
private Button countryField;
private RadioGroup mRadioType;
private CheckBox mCheckTerms;
private TextView mTermsText;
/**
 * Set in onClick from the radio group's checked id just before validation, and read by signup for
 * the TYPE value, so it must be refreshed before signup runs.
 */
private RadioButton mRadioBtn;

private RelativeLayout loginLayout;
private Button signupBtn;
private Button loginBtn;

/**
 * Filled once by populateStateCountryModels. A list position is the identity used by the pickers
 * and by signup, so the order of the add calls fixes what each index means.
 */
private List<StateCountryModel> mCountriesList = new ArrayList<StateCountryModel>();
private List<StateCountryModel> mStatesList = new ArrayList<StateCountryModel>();

/**
 * Default country as an index into mCountriesList, read in onCreate and preselected in the country
 * dialog. It must stay below the list size or the get in onCreate throws
 * IndexOutOfBoundsException, and adding or removing earlier entries changes which country it
 * selects.
 */
private int mSelectedCountry = 226;
/**
 * -1 means no state has been picked yet. The state dialog then opens with no row checked, and
 * validation rejects the form until a row is tapped, which keeps signup from calling get with a
 * negative index.
 */
private int mSelectedState = -1;
/**
 * Holds the radio group's checked id, which is -1 when no button is checked; findViewById(-1) then
 * yields null, which the mRadioBtn null test catches.
 */
private int mSelectedTypeId = 0;

/**
 * Built from the create-account reply in parseUser.
 */
private UserModel mUser;

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.signup_layout);
    // bindViews must run before the label is set and populateStateCountryModels before the get;
    // otherwise countryField would be null or the list empty.
    bindViews();
    populateStateCountryModels();
    // Shows the default country on the button before any dialog is opened.
    countryField.setText(mCountriesList.get(mSelectedCountry).name);

    // Increment our global activity count
    try {
        // The count is raised here and lowered in onDestroy. Failures are printed and swallowed so
        // that an analytics problem does not stop the screen from opening.
        GoogleAnalyticsSessionManager.getInstance(this.getApplication()).incrementActivityCount();
    } catch (Exception e) {
        e.printStackTrace();
    }

}

/**
 * Looks up each form view by id and registers this activity as click listener on the views that
 * act: the two login entries, the sign-up button, the country and state buttons, and the terms
 * text. The text fields, radio group and checkbox get no listener; their values are read only when
 * sign-up is tapped.
 */
public void bindViews() {
    usernameField = (EditText) findViewById(R.id.usernameField);
    passField = (EditText) findViewById(R.id.passField);
    passField2 = (EditText) findViewById(R.id.passField2);
    emailField = (EditText) findViewById(R.id.emailField);
    churchNameField = (EditText) findViewById(R.id.churchNameField);
    fullNameField = (EditText) findViewById(R.id.fullNameField);
    cityField = (EditText) findViewById(R.id.cityField);

    loginLayout = (RelativeLayout) findViewById(R.id.loginLayout);
    loginLayout.setOnClickListener(this);
    loginBtn = (Button) findViewById(R.id.loginBtn);
    loginBtn.setOnClickListener(this);
    signupBtn = (Button) findViewById(R.id.signupBtn);
    signupBtn.setOnClickListener(this);

    countryField = (Button) findViewById(R.id.countryField);
    countryField.setOnClickListener(this);
    stateField = (Button) findViewById(R.id.stateField);
    stateField.setOnClickListener(this);

    mRadioType = (RadioGroup) findViewById(R.id.radioType);
    mCheckTerms = (CheckBox) findViewById(R.id.checkTerms);
    mTermsText = (TextView) findViewById(R.id.termsText);
    mTermsText.setOnClickListener(this);
}

/**
 * Builds the create-account request from the current form and sends it. It is called only from
 * onClick after every check has passed, which guarantees that mSelectedState is at least 0 and
 * mRadioBtn is non-null. The progress dialog shown first stays up until webServiceCallback
 * dismisses it.
 */
public void signup(){
    showProgressDialog("Signing up...",true);
    final TheStoryAPIInputInfo inputInfo = new TheStoryAPIInputInfo();
    inputInfo.setInput(TheStoryAPIInputInfo.TheStoryInputParam.ACTION, "create"
    );
    inputInfo.setInput(TheStoryAPIInputInfo.TheStoryInputParam.USERNAME,
            usernameField.getText().toString());
    inputInfo.setInput(TheStoryAPIInputInfo.TheStoryInputParam.PASSWORD,
            passField.getText().toString());
    inputInfo.setInput(TheStoryAPIInputInfo.TheStoryInputParam.EMAIL,
            emailField.getText().toString());
    inputInfo.setInput(TheStoryAPIInputInfo.TheStoryInputParam.CHURCH_NAME,
            churchNameField.getText().toString());
    inputInfo.setInput(TheStoryAPIInputInfo.TheStoryInputParam.CONTACT_NAME,
            fullNameField.getText().toString());
    inputInfo.setInput(TheStoryAPIInputInfo.TheStoryInputParam.CITY,
            cityField.getText().toString());
    // Country and state are sent as their codes, not the displayed names, looked up by the stored
    // indices; for example, picking the last state row sends Other.
    inputInfo.setInput(TheStoryAPIInputInfo.TheStoryInputParam.COUNTRY,
            mCountriesList.get(mSelectedCountry).code);
    inputInfo.setInput(TheStoryAPIInputInfo.TheStoryInputParam.STATE,
            mStatesList.get(mSelectedState).code);
    // TYPE carries the visible label of the checked radio button, so changing that label in the
    // layout changes the value sent.
    inputInfo.setInput(TheStoryAPIInputInfo.TheStoryInputParam.TYPE,
            mRadioBtn.getText().toString());

    // The reply is handled in webServiceCallback under CREATE_ACCOUNT.
    mWebService.createAccount(inputInfo);
}

/**
 * Lists every country name in list order as a single-choice dialog, with the current selection
 * checked. Because the items array mirrors mCountriesList position for position, the tapped index
 * can be stored directly as mSelectedCountry.
 */
public void showCountrySelectDialog(){

    List<String> countrySelect = new ArrayList<String>();
    for (StateCountryModel i : mCountriesList) {
        countrySelect.add(i.name);
    }
    // The array is a snapshot of the names, and it stays in step because the lists are only filled
    // during onCreate.
    final String[] items =  countrySelect.toArray(new String[countrySelect.size()]);
    //create alertdialog
    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Choose a Country");
    builder.setSingleChoiceItems(items, mSelectedCountry, new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int item) {
            // Updates the button label and the index together, then closes the dialog on the first
            // tap with no separate confirm step.
            countryField.setText(items[item]);
            mSelectedCountry = item;
            dialog.dismiss();
        }
    });
        AlertDialog alert = builder.create();
        alert.show();
}

/**
 * Same pattern as the country picker, over mStatesList. While mSelectedState is still -1, no row
 * starts checked.
 */
public void showStateSelectDialog(){

    List<String> stateSelect = new ArrayList<String>();
    for (StateCountryModel i : mStatesList) {
        stateSelect.add(i.name);
    }
    final String[] items =  stateSelect.toArray(new String[stateSelect.size()]);
    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Choose a State");

    builder.setSingleChoiceItems(items, mSelectedState, new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int item) {
            stateField.setText(items[item]);
            mSelectedState = item;
            dialog.dismiss();
        }
    });
        AlertDialog alert = builder.create();
        alert.show();
}

/**
 * Non-cancelable message dialog used for every validation failure and for a failed create-account
 * reply. OK only closes it, so the form keeps what was typed.
 */
public void showInvalidDialog(String msg){
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(msg)
           .setTitle("Check Fields")
           .setCancelable(false)
           .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
        }
    });
    AlertDialog alert = builder.create();
    alert.show();
}

/**
 * Shows the terms text from string resources. Viewing it does not tick mCheckTerms; the user must
 * still check that box separately.
 */
public void showTermsDialog(){
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(getResources().getString(R.string.terms_text))
           .setTitle(getResources().getString(R.string.terms_title))
           .setCancelable(false)
           .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
        }
    });
    AlertDialog alert = builder.create();
    alert.show();
}

/**
 * Back and outside taps do not close this dialog, so OK is the way out. OK opens LoginActivity and
 * finishes this activity, so back does not return to the filled form.
 */
public void showSuccessDialog(String msg){
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(msg)
           .setTitle("Success!")
           .setCancelable(false)
           .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            goToLoginPage();
            dialog.cancel();
        }
    });
    AlertDialog alert = builder.create();
    alert.show();
}

@Override
public void onClick(View v) {
    // Both login views open LoginActivity without finishing this one, unlike goToLoginPage, so
    // back returns here with the form intact.
    if(v.getId() == R.id.loginLayout) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    } else if(v.getId() == R.id.loginBtn){
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    } else if(v.getId() == R.id.signupBtn){
        //SIGNUP VALIDATE
        Pattern emailPattern = Pattern.compile(".+@.+\\.[a-zA-Z]+");
        Matcher emailMatcher = emailPattern.matcher(emailField.getText().toString());
        boolean validEmail = emailMatcher.matches();
        // The checked button is looked up fresh on each tap, so signup sees the current choice.
        mSelectedTypeId = mRadioType.getCheckedRadioButtonId();
        mRadioBtn = (RadioButton) findViewById(mSelectedTypeId);

        // The checks run in this order and stop at the first failure, so one tap shows one
        // message; an empty username together with mismatched passwords reports only the username.
        if(usernameField.getText().toString().equals("") || usernameField == null){
            showInvalidDialog("Please enter a valid username");
        } else if(usernameField.getText().toString().contains(" ")) {
            showInvalidDialog("Username cannot contain spaces.");
        } else if(passField.getText().toString().equals("") || passField == null){
            showInvalidDialog("Please enter a valid password");
        } else if(!passField.getText().toString().equals(passField2.getText().toString())){
            showInvalidDialog("Please make sure your passwords match");
        } else if(!validEmail){
            showInvalidDialog("Please enter a valid email");
        } else if(churchNameField.getText().toString().equals("") || usernameField == null){
            showInvalidDialog("Please enter a church name");
        }  else if(fullNameField.getText().toString().equals("") || usernameField == null){
            showInvalidDialog("Please enter your full name");
        } else if(cityField.getText().toString().equals("") || usernameField == null){
            showInvalidDialog("Please enter a city");
        } else if (mSelectedState<0){
            showInvalidDialog("Please select a state");
        } else if (mRadioBtn == null || mRadioBtn.getText().toString().equals("") || mRadioBtn.getText() == null){
            showInvalidDialog("Please select what you plan to use this on.");
        } else if(!mCheckTerms.isChecked()){
            showInvalidDialog("Please agree to the terms.");
        }else {
            signup();
        }

    } else if(v.getId() == R.id.countryField){
        showCountrySelectDialog();
    } else if(v.getId() == R.id.stateField){
        showStateSelectDialog();
    } else if(v.getId() == R.id.termsText){
        showTermsDialog();
    }
}

/**
 * Reads the reply as one JSON object and takes site_name, contact_name, storyID, token and message
 * from it. A missing key or malformed text raises JSONException, which is printed and swallowed;
 * no success dialog then appears, and the caller still dismisses progress, so the user stays on
 * the form with no message.
 */
public void parseUser(String response){
    JSONObject userObj;
    try {
        userObj = new JSONObject(response);
        mUser = new UserModel(userObj.getString("site_name"),
                           userObj.getString("contact_name"),
                           userObj.getString("storyID"),
                           userObj.getString("token"));

        // message becomes the success dialog text. It is read after the user fields, so a reply
        // without it leaves mUser already set but shows nothing.
        String msg = userObj.getString("message");

        SettingsManager settingsManager = SettingsManager.getInstance(this);
        // The saved login name is taken from the form field, not from the reply.
        settingsManager.setLoginName(usernameField.getText().toString());

        showSuccessDialog(msg);

    } catch (JSONException e) {
        e.printStackTrace();
    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * Finishing after starting LoginActivity removes the sign-up screen from the back stack.
 */
public void goToLoginPage(){
    Intent intent = new Intent(this, LoginActivity.class);
    startActivity(intent);
    finish();
}

/**
 * Receives replies for requests made by this screen. Only CREATE_ACCOUNT is handled; every other
 * identity falls to the default branch and is ignored.
 */
@Override
public void webServiceCallback(final TheStoryAPIOutputInfo.TheStoryCallbackIdentity callback, final String response) {
    // Handle new web-service callback
    switch (callback) {
        case CREATE_ACCOUNT:
            // processResponseSuccess chooses the branch, and the progress dialog from signup is
            // dismissed in both branches.
            if (processResponseSuccess(response)) {
                // Surrounding whitespace is trimmed from the body before JSON parsing.
                String res = response.trim();
                parseUser(res);
                // parseUser runs first, so the success dialog opens while progress is still
                // showing, and then the progress dialog closes.
                mProgress.dismiss();
                // The success response carries the account token, so its body is not logged
                Log.d(TAG, "SIGNUP RESPONSE: success");
            } else {
                mProgress.dismiss();
                // The failed reply body is logged in full, while the user sees only a generic
                // message.
                Log.d(TAG, "SIGNUP RESPONSE: " + response);
                showInvalidDialog("Error Signing up. Please check your fields.");
            }

            break;
        default:
            break;
    }
}

/**
 * Appends the fixed country and state tables; each entry takes its code first and its display name
 * second. It only appends, so it expects empty lists and is called once, from onCreate.
 */
public void populateStateCountryModels() {
    mCountriesList.add(new StateCountryModel("AF","Afghanistan"));
    mCountriesList.add(new StateCountryModel("AL","Albania"));
    mCountriesList.add(new StateCountryModel("DZ","Algeria"));
    mCountriesList.add(new StateCountryModel("AS","American Samoa"));
    mCountriesList.add(new StateCountryModel("AD","Andorra"));
    mCountriesList.add(new StateCountryModel("AO","Angola"));
    mCountriesList.add(new StateCountryModel("AI","Anguilla"));
    mCountriesList.add(new StateCountryModel("AQ","Antarctica"));
    mCountriesList.add(new StateCountryModel("AG","Antigua and Barbuda"));
    mCountriesList.add(new StateCountryModel("AR","Argentina"));
    mCountriesList.add(new StateCountryModel("AM","Armenia"));
    mCountriesList.add(new StateCountryModel("AW","Aruba"));
    mCountriesList.add(new StateCountryModel("AU","Australia"));
    mCountriesList.add(new StateCountryModel("AT","Austria"));
    mCountriesList.add(new StateCountryModel("AZ","Azerbaijan"));
    mCountriesList.add(new StateCountryModel("BS","Bahamas"));
    mCountriesList.add(new StateCountryModel("BH","Bahrain"));
    mCountriesList.add(new StateCountryModel("BD","Bangladesh"));
    mCountriesList.add(new StateCountryModel("BB","Barbados"));
    mCountriesList.add(new StateCountryModel("BY","Belarus"));
    mCountriesList.add(new StateCountryModel("BE","Belgium"));
    mCountriesList.add(new StateCountryModel("BZ","Belize"));
    mCountriesList.add(new StateCountryModel("BJ","Benin"));
    mCountriesList.add(new StateCountryModel("BM","Bermuda"));
    mCountriesList.add(new StateCountryModel("BT","Bhutan"));
    mCountriesList.add(new StateCountryModel("BO","Bolivia"));
    mCountriesList.add(new StateCountryModel("BA","Bosnia and Herzegovina"));
    mCountriesList.add(new StateCountryModel("BW","Botswana"));
    mCountriesList.add(new StateCountryModel("BV","Bouvet Island"));
    mCountriesList.add(new StateCountryModel("BR","Brazil"));
    mCountriesList.add(new StateCountryModel("IO","British Indian Ocean Territory"));
    mCountriesList.add(new StateCountryModel("BN","Brunei Darussalam"));
    mCountriesList.add(new StateCountryModel("BG","Bulgaria"));
    mCountriesList.add(new StateCountryModel("BF","Burkina Faso"));
    mCountriesList.add(new StateCountryModel("BI","Burundi"));
    mCountriesList.add(new StateCountryModel("KH","Cambodia"));
    mCountriesList.add(new StateCountryModel("CM","Cameroon"));
    mCountriesList.add(new StateCountryModel("CA","Canada"));
    mCountriesList.add(new StateCountryModel("CV","Cape Verde"));
    mCountriesList.add(new StateCountryModel("KY","Cayman Islands"));
    mCountriesList.add(new StateCountryModel("CF","Central African Republic"));
    mCountriesList.add(new StateCountryModel("TD","Chad"));
    mCountriesList.add(new StateCountryModel("CL","Chile"));
    mCountriesList.add(new StateCountryModel("CN","China"));
    mCountriesList.add(new StateCountryModel("CX","Christmas Island"));
    mCountriesList.add(new StateCountryModel("CC","Cocos (Keeling) Islands"));
    mCountriesList.add(new StateCountryModel("CO","Colombia"));
    mCountriesList.add(new StateCountryModel("KM","Comoros"));
    mCountriesList.add(new StateCountryModel("CG","Congo"));
    mCountriesList.add(new StateCountryModel("CD","Congo, the Democratic Republic of the"));
    mCountriesList.add(new StateCountryModel("CK","Cook Islands"));
    mCountriesList.add(new StateCountryModel("CR","Costa Rica"));
    mCountriesList.add(new StateCountryModel("CI","Cote D'Ivoire"));
    mCountriesList.add(new StateCountryModel("HR","Croatia"));
    mCountriesList.add(new StateCountryModel("CU","Cuba"));
    mCountriesList.add(new StateCountryModel("CY","Cyprus"));
    mCountriesList.add(new StateCountryModel("CZ","Czech Republic"));
    mCountriesList.add(new StateCountryModel("DK","Denmark"));
    mCountriesList.add(new StateCountryModel("DJ","Djibouti"));
    mCountriesList.add(new StateCountryModel("DM","Dominica"));
    mCountriesList.add(new StateCountryModel("DO","Dominican Republic"));
    mCountriesList.add(new StateCountryModel("EC","Ecuador"));
    mCountriesList.add(new StateCountryModel("EG","Egypt"));
    mCountriesList.add(new StateCountryModel("SV","El Salvador"));
    mCountriesList.add(new StateCountryModel("GQ","Equatorial Guinea"));
    mCountriesList.add(new StateCountryModel("ER","Eritrea"));
    mCountriesList.add(new StateCountryModel("EE","Estonia"));
    mCountriesList.add(new StateCountryModel("ET","Ethiopia"));
    mCountriesList.add(new StateCountryModel("FK","Falkland Islands (Malvinas)"));
    mCountriesList.add(new StateCountryModel("FO","Faroe Islands"));
    mCountriesList.add(new StateCountryModel("FJ","Fiji"));
    mCountriesList.add(new StateCountryModel("FI","Finland"));
    mCountriesList.add(new StateCountryModel("FR","France"));
    mCountriesList.add(new StateCountryModel("GF","French Guiana"));
    mCountriesList.add(new StateCountryModel("PF","French Polynesia"));
    mCountriesList.add(new StateCountryModel("TF","French Southern Territories"));
    mCountriesList.add(new StateCountryModel("GA","Gabon"));
    mCountriesList.add(new StateCountryModel("GM","Gambia"));
    mCountriesList.add(new StateCountryModel("GE","Georgia"));
    mCountriesList.add(new StateCountryModel("DE","Germany"));
    mCountriesList.add(new StateCountryModel("GH","Ghana"));
    mCountriesList.add(new StateCountryModel("GI","Gibraltar"));
    mCountriesList.add(new StateCountryModel("GR","Greece"));
    mCountriesList.add(new StateCountryModel("GL","Greenland"));
    mCountriesList.add(new StateCountryModel("GD","Grenada"));
    mCountriesList.add(new StateCountryModel("GP","Guadeloupe"));
    mCountriesList.add(new StateCountryModel("GU","Guam"));
    mCountriesList.add(new StateCountryModel("GT","Guatemala"));
    mCountriesList.add(new StateCountryModel("GN","Guinea"));
    mCountriesList.add(new StateCountryModel("GW","Guinea-Bissau"));
    mCountriesList.add(new StateCountryModel("GY","Guyana"));
    mCountriesList.add(new StateCountryModel("HT","Haiti"));
    mCountriesList.add(new StateCountryModel("HM","Heard Island and Mcdonald Islands"));
    mCountriesList.add(new StateCountryModel("VA","Holy See (Vatican City State)"));
    mCountriesList.add(new StateCountryModel("HN","Honduras"));
    mCountriesList.add(new StateCountryModel("HK","Hong Kong"));
    mCountriesList.add(new StateCountryModel("HU","Hungary"));
    mCountriesList.add(new StateCountryModel("IS","Iceland"));
    mCountriesList.add(new StateCountryModel("IN","India"));
    mCountriesList.add(new StateCountryModel("ID","Indonesia"));
    mCountriesList.add(new StateCountryModel("IR","Iran, Islamic Republic of"));
    mCountriesList.add(new StateCountryModel("IQ","Iraq"));
    mCountriesList.add(new StateCountryModel("IE","Ireland"));
    mCountriesList.add(new StateCountryModel("IL","Israel"));
    mCountriesList.add(new StateCountryModel("IT","Italy"));
    mCountriesList.add(new StateCountryModel("JM","Jamaica"));
    mCountriesList.add(new StateCountryModel("JP","Japan"));
    mCountriesList.add(new StateCountryModel("JO","Jordan"));
    mCountriesList.add(new StateCountryModel("KZ","Kazakhstan"));
    mCountriesList.add(new StateCountryModel("KE","Kenya"));
    mCountriesList.add(new StateCountryModel("KI","Kiribati"));
    mCountriesList.add(new StateCountryModel("KP","Korea, Democratic People's Republic of"));
    mCountriesList.add(new StateCountryModel("KR","Korea, Republic of"));
    mCountriesList.add(new StateCountryModel("KW","Kuwait"));
    mCountriesList.add(new StateCountryModel("KG","Kyrgyzstan"));
    mCountriesList.add(new StateCountryModel("LA","Lao People's Democratic Republic"));
    mCountriesList.add(new StateCountryModel("LV","Latvia"));
    mCountriesList.add(new StateCountryModel("LB","Lebanon"));
    mCountriesList.add(new StateCountryModel("LS","Lesotho"));
    mCountriesList.add(new StateCountryModel("LR","Liberia"));
    mCountriesList.add(new StateCountryModel("LY","Libyan Arab Jamahiriya"));
    mCountriesList.add(new StateCountryModel("LI","Liechtenstein"));
    mCountriesList.add(new StateCountryModel("LT","Lithuania"));
    mCountriesList.add(new StateCountryModel("LU","Luxembourg"));
    mCountriesList.add(new StateCountryModel("MO","Macao"));
    mCountriesList.add(new StateCountryModel("MK","Macedonia, the Former Yugoslav Republic of"));
    mCountriesList.add(new StateCountryModel("MG","Madagascar"));
    mCountriesList.add(new StateCountryModel("MW","Malawi"));
    mCountriesList.add(new StateCountryModel("MY","Malaysia"));
    mCountriesList.add(new StateCountryModel("MV","Maldives"));
    mCountriesList.add(new StateCountryModel("ML","Mali"));
    mCountriesList.add(new StateCountryModel("MT","Malta"));
    mCountriesList.add(new StateCountryModel("MH","Marshall Islands"));
    mCountriesList.add(new StateCountryModel("MQ","Martinique"));
    mCountriesList.add(new StateCountryModel("MR","Mauritania"));
    mCountriesList.add(new StateCountryModel("MU","Mauritius"));
    mCountriesList.add(new StateCountryModel("YT","Mayotte"));
    mCountriesList.add(new StateCountryModel("MX","Mexico"));
    mCountriesList.add(new StateCountryModel("FM","Micronesia, Federated States of"));
    mCountriesList.add(new StateCountryModel("MD","Moldova, Republic of"));
    mCountriesList.add(new StateCountryModel("MC","Monaco"));
    mCountriesList.add(new StateCountryModel("MN","Mongolia"));
    mCountriesList.add(new StateCountryModel("MS","Montserrat"));
    mCountriesList.add(new StateCountryModel("MA","Morocco"));
    mCountriesList.add(new StateCountryModel("MZ","Mozambique"));
    mCountriesList.add(new StateCountryModel("MM","Myanmar"));
    mCountriesList.add(new StateCountryModel("NA","Namibia"));
    mCountriesList.add(new StateCountryModel("NR","Nauru"));
    mCountriesList.add(new StateCountryModel("NP","Nepal"));
    mCountriesList.add(new StateCountryModel("NL","Netherlands"));
    mCountriesList.add(new StateCountryModel("AN","Netherlands Antilles"));
    mCountriesList.add(new StateCountryModel("NC","New Caledonia"));
    mCountriesList.add(new StateCountryModel("NZ","New Zealand"));
    mCountriesList.add(new StateCountryModel("NI","Nicaragua"));
    mCountriesList.add(new StateCountryModel("NE","Niger"));
    mCountriesList.add(new StateCountryModel("NG","Nigeria"));
    mCountriesList.add(new StateCountryModel("NU","Niue"));
    mCountriesList.add(new StateCountryModel("NF","Norfolk Island"));
    mCountriesList.add(new StateCountryModel("MP","Northern Mariana Islands"));
    mCountriesList.add(new StateCountryModel("NO","Norway"));
    mCountriesList.add(new StateCountryModel("OM","Oman"));
    mCountriesList.add(new StateCountryModel("PK","Pakistan"));
    mCountriesList.add(new StateCountryModel("PW","Palau"));
    mCountriesList.add(new StateCountryModel("PS","Palestinian Territory, Occupied"));
    mCountriesList.add(new StateCountryModel("PA","Panama"));
    mCountriesList.add(new StateCountryModel("PG","Papua New Guinea"));
    mCountriesList.add(new StateCountryModel("PY","Paraguay"));
    mCountriesList.add(new StateCountryModel("PE","Peru"));
    mCountriesList.add(new StateCountryModel("PH","Philippines"));
    mCountriesList.add(new StateCountryModel("PN","Pitcairn"));
    mCountriesList.add(new StateCountryModel("PL","Poland"));
    mCountriesList.add(new StateCountryModel("PT","Portugal"));
    mCountriesList.add(new StateCountryModel("PR","Puerto Rico"));
    mCountriesList.add(new StateCountryModel("QA","Qatar"));
    mCountriesList.add(new StateCountryModel("RE","Reunion"));
    mCountriesList.add(new StateCountryModel("RO","Romania"));
    mCountriesList.add(new StateCountryModel("RU","Russian Federation"));
    mCountriesList.add(new StateCountryModel("RW","Rwanda"));
    mCountriesList.add(new StateCountryModel("SH","Saint Helena"));
    mCountriesList.add(new StateCountryModel("KN","Saint Kitts and Nevis"));
    mCountriesList.add(new StateCountryModel("LC","Saint Lucia"));
    mCountriesList.add(new StateCountryModel("PM","Saint Pierre and Miquelon"));
    mCountriesList.add(new StateCountryModel("VC","Saint Vincent and the Grenadines"));
    mCountriesList.add(new StateCountryModel("WS","Samoa"));
    mCountriesList.add(new StateCountryModel("SM","San Marino"));
    mCountriesList.add(new StateCountryModel("ST","Sao Tome and Principe"));
    mCountriesList.add(new StateCountryModel("SA","Saudi Arabia"));
    mCountriesList.add(new StateCountryModel("SF","Scotland"));
    mCountriesList.add(new StateCountryModel("SN","Senegal"));
    mCountriesList.add(new StateCountryModel("CS","Serbia and Montenegro"));
    mCountriesList.add(new StateCountryModel("SC","Seychelles"));
    mCountriesList.add(new StateCountryModel("SL","Sierra Leone"));
    mCountriesList.add(new StateCountryModel("SG","Singapore"));
    mCountriesList.add(new StateCountryModel("SK","Slovakia"));
    mCountriesList.add(new StateCountryModel("SI","Slovenia"));
    mCountriesList.add(new StateCountryModel("SB","Solomon Islands"));
    mCountriesList.add(new StateCountryModel("SO","Somalia"));
    mCountriesList.add(new StateCountryModel("ZA","South Africa"));
    mCountriesList.add(new StateCountryModel("GS","South Georgia and the South Sandwich Islands"));
    mCountriesList.add(new StateCountryModel("ES","Spain"));
    mCountriesList.add(new StateCountryModel("LK","Sri Lanka"));
    mCountriesList.add(new StateCountryModel("SD","Sudan"));
    mCountriesList.add(new StateCountryModel("SR","Suriname"));
    mCountriesList.add(new StateCountryModel("SJ","Svalbard and Jan Mayen"));
    mCountriesList.add(new StateCountryModel("SZ","Swaziland"));
    mCountriesList.add(new StateCountryModel("SE","Sweden"));
    mCountriesList.add(new StateCountryModel("CH","Switzerland"));
    mCountriesList.add(new StateCountryModel("SY","Syrian Arab Republic"));
    mCountriesList.add(new StateCountryModel("TW","Taiwan, Province of China"));
    mCountriesList.add(new StateCountryModel("TJ","Tajikistan"));
    mCountriesList.add(new StateCountryModel("TZ","Tanzania, United Republic of"));
    mCountriesList.add(new StateCountryModel("TH","Thailand"));
    mCountriesList.add(new StateCountryModel("TL","Timor-Leste"));
    mCountriesList.add(new StateCountryModel("TG","Togo"));
    mCountriesList.add(new StateCountryModel("TK","Tokelau"));
    mCountriesList.add(new StateCountryModel("TO","Tonga"));
    mCountriesList.add(new StateCountryModel("TT","Trinidad and Tobago"));
    mCountriesList.add(new StateCountryModel("TN","Tunisia"));
    mCountriesList.add(new StateCountryModel("TR","Turkey"));
    mCountriesList.add(new StateCountryModel("TM","Turkmenistan"));
    mCountriesList.add(new StateCountryModel("TC","Turks and Caicos Islands"));
    mCountriesList.add(new StateCountryModel("TV","Tuvalu"));
    mCountriesList.add(new StateCountryModel("UG","Uganda"));
    mCountriesList.add(new StateCountryModel("UA","Ukraine"));
    mCountriesList.add(new StateCountryModel("AE","United Arab Emirates"));
    mCountriesList.add(new StateCountryModel("GB","United Kingdom"));
    mCountriesList.add(new StateCountryModel("US","United States"));
    mCountriesList.add(new StateCountryModel("UM","United States Minor Outlying Islands"));
    mCountriesList.add(new StateCountryModel("UY","Uruguay"));
    mCountriesList.add(new StateCountryModel("UZ","Uzbekistan"));
    mCountriesList.add(new StateCountryModel("VU","Vanuatu"));
    mCountriesList.add(new StateCountryModel("VE","Venezuela"));
    mCountriesList.add(new StateCountryModel("VN","Viet Nam"));
    mCountriesList.add(new StateCountryModel("VG","Virgin Islands, British"));
    mCountriesList.add(new StateCountryModel("VI","Virgin Islands, U.s."));
    mCountriesList.add(new StateCountryModel("WF","Wallis and Futuna"));
    mCountriesList.add(new StateCountryModel("EH","Western Sahara"));
    mCountriesList.add(new StateCountryModel("YE","Yemen"));
    mCountriesList.add(new StateCountryModel("ZM","Zambia"));
    mCountriesList.add(new StateCountryModel("ZW","Zimbabwe"));

    // States use the same code-then-name order. Besides US states, the list holds territory rows
    // and ends with an Other row.
    mStatesList.add(new StateCountryModel("AL", "Alabama"));
    mStatesList.add(new StateCountryModel("AK", "Alaska"));
    mStatesList.add(new StateCountryModel("AZ", "Arizona"));
    mStatesList.add(new StateCountryModel("AR", "Arkansas"));
    mStatesList.add(new StateCountryModel("CA", "California"));
    mStatesList.add(new StateCountryModel("CO", "Colorado"));
    mStatesList.add(new StateCountryModel("CT", "Connecticut"));
    mStatesList.add(new StateCountryModel("DE", "Delaware"));
    mStatesList.add(new StateCountryModel("DC", "District of Columbia"));
    mStatesList.add(new StateCountryModel("FL", "Florida"));
    mStatesList.add(new StateCountryModel("GA", "Georgia"));
    mStatesList.add(new StateCountryModel("GU", "Guam"));
    mStatesList.add(new StateCountryModel("HI", "Hawaii"));
    mStatesList.add(new StateCountryModel("ID", "Idaho"));
    mStatesList.add(new StateCountryModel("IL", "Illinois"));
    mStatesList.add(new StateCountryModel("IN", "Indiana"));
    mStatesList.add(new StateCountryModel("IA", "Iowa"));
    mStatesList.add(new StateCountryModel("KS", "Kansas"));
    mStatesList.add(new StateCountryModel("KY", "Kentucky"));
    mStatesList.add(new StateCountryModel("LA", "Louisiana"));
    mStatesList.add(new StateCountryModel("ME", "Maine"));
    mStatesList.add(new StateCountryModel("MD", "Maryland"));
    mStatesList.add(new StateCountryModel("MA", "Massachusetts"));
    mStatesList.add(new StateCountryModel("MI", "Michigan"));
    mStatesList.add(new StateCountryModel("MN", "Minnesota"));
    mStatesList.add(new StateCountryModel("MS", "Mississippi"));
    mStatesList.add(new StateCountryModel("MO", "Missouri"));
    mStatesList.add(new StateCountryModel("MT", "Montana"));
    mStatesList.add(new StateCountryModel("NE", "Nebraska"));
    mStatesList.add(new StateCountryModel("NV", "Nevada"));
    mStatesList.add(new StateCountryModel("NH", "New Hampshire"));
    mStatesList.add(new StateCountryModel("NJ", "New Jersey"));
    mStatesList.add(new StateCountryModel("NM", "New Mexico"));
    mStatesList.add(new StateCountryModel("NY", "New York"));
    mStatesList.add(new StateCountryModel("NC", "North Carolina"));
    mStatesList.add(new StateCountryModel("ND", "North Dakota"));
    mStatesList.add(new StateCountryModel("OH", "Ohio"));
    mStatesList.add(new StateCountryModel("OK", "Oklahoma"));
    mStatesList.add(new StateCountryModel("OR", "Oregon"));
    mStatesList.add(new StateCountryModel("PA", "Pennsylvania"));
    mStatesList.add(new StateCountryModel("PR", "Puerto Rico"));
    mStatesList.add(new StateCountryModel("RI", "Rhode Island"));
    mStatesList.add(new StateCountryModel("SC", "South Carolina"));
    mStatesList.add(new StateCountryModel("SD", "South Dakota"));
    mStatesList.add(new StateCountryModel("TN", "Tennessee"));
    mStatesList.add(new StateCountryModel("TX", "Texas"));
    mStatesList.add(new StateCountryModel("UT", "Utah"));
    mStatesList.add(new StateCountryModel("VT", "Vermont"));
    mStatesList.add(new StateCountryModel("VI", "Virgin Islands"));
    mStatesList.add(new StateCountryModel("VA", "Virginia"));
    mStatesList.add(new StateCountryModel("WA", "Washington"));
    mStatesList.add(new StateCountryModel("WV", "West Virginia"));
    mStatesList.add(new StateCountryModel("WI", "Wisconsin"));
    mStatesList.add(new StateCountryModel("WY", "Wyoming"));
    // This last row lets users in any other country pass the required state check, and its code
    // Other is what signup sends.
    mStatesList.add(new StateCountryModel("Other", "Outside USA"));
}

/**
 * Balances the increment made in onCreate; errors are printed and swallowed here too.
 */
@Override
protected void onDestroy() {
    super.onDestroy();
    // Decrement our global activity count
    try {
        GoogleAnalyticsSessionManager.getInstance().decrementActivityCount();
    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * Records a page view each time the screen returns to the foreground, including after coming back
 * from LoginActivity with back.
 */
@Override
protected void onResume() {
    super.onResume();
    // Report this screen to analytics
    try {
        GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
        tracker.trackPageView("/Signup Screen");
    } catch (Exception e) {
        e.printStackTrace();
    }

}

}

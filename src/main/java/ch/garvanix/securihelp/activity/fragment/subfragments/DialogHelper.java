/*
 * Builds and shows the app's modal dialogs. Each call creates a new Dialog with no title, fills
 * the layout's views with the given defaults, wires the button listeners and calls show(); nothing
 * is kept between calls. The input dialogs dismiss first and then call owner.dataFilled. The
 * values arrive as varargs whose count and types depend on the builder: one Date, one String, or
 * two to four Strings in field order. Cancel buttons only dismiss and never reach the owner. The
 * call and open-external dialogs hand off to other apps through intents.
 */
package ch.garvanix.securihelp.activity.fragment.subfragments;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.garvanix.securihelp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Static builders for the app's dialogs. Each uses R.style.AppDialog with no title bar. The input
 * dialogs report through IDialogOwner.dataFilled, passing back the groupView they were given
 * unchanged; the call-confirm, open-external and message dialogs take no owner.
 */
public class DialogHelper
{
    /**
     * Shows a date picker that starts at today and cannot go past the current moment. OK sends
     * exactly one java.util.Date to the owner, and Cancel or back closes the dialog without
     * calling it.
     */
    public static void showDatePickerDialog(final View groupView, final Context context, final IDialogOwner owner)
    {
        final Dialog dialog = new Dialog(context, R.style.AppDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With a null parent, the inflated layout's root layout_ attributes are not applied. The
        // picker and buttons are then looked up on this inflated tree rather than on the dialog.
        RelativeLayout view = (RelativeLayout) ((LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.date_picker_view, null);
        final DatePicker picker = (DatePicker) view.findViewById(R.id.picker);
        // Calendar months and DatePicker months are both zero-based, so the values pass straight
        // through; a day in the third month is month index 2 in both.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        picker.updateDate(year,month,day);
        // Caps the selectable range at now, so the user cannot choose a future day.
        picker.setMaxDate(System.currentTimeMillis());

        Button dialogOk = (Button) view.findViewById(R.id.dialogOk);
        dialogOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismissing before the callback means the dialog is already closing when the
                // owner reacts, even if dataFilled throws.
                dialog.dismiss();
                // A new GregorianCalendar starts at the current instant, and set(year, month, day)
                // replaces only those three fields. Picking day 5 of month index 2 at 14:30
                // therefore yields day 5, month index 2, time 14:30, so the Date keeps today's
                // time of day.
                GregorianCalendar calendar = new GregorianCalendar();
                calendar.set(picker.getYear(),picker.getMonth(),picker.getDayOfMonth());
                owner.dataFilled(groupView, calendar.getTime());
            }
        });
        Button dialogCancel = (Button) view.findViewById(R.id.dialogCancel);
        dialogCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        // Not cancelable, so touching outside does nothing and Dialog's own back handling is off.
        // Back then closes the dialog only through the key listener below.
        dialog.setCancelable(false);
        // Back closes the dialog; search and menu keys are swallowed
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event)
            {
                // Returning true consumes the key; every other key returns false and keeps its
                // default handling.
                boolean isProcessed = false;
                switch (keyCode)
                {

                    case KeyEvent.KEYCODE_SEARCH:
                        isProcessed = true;
                        break;

                    case KeyEvent.KEYCODE_BACK:
                        d.dismiss();
                        isProcessed = true;
                        break;

                    case KeyEvent.KEYCODE_MENU:
                        isProcessed = true;
                        break;
                    default:
                        break;
                }
                return isProcessed;
            }
        });
        dialog.show();
    }

    /**
     * Lists choiseList in order with checkedItem pre-marked, which should be a position in that
     * list. Tapping any row closes the dialog and sends the row's String itself, not its index.
     * The dialog has no Cancel or OK button, so only a tap produces a result.
     */
    public static void showSingleChoiseDialog(final View groupView, Context context, final IDialogOwner owner, final List<String> choiseList, String dialogName, int checkedItem)
    {
        final Dialog dialog = new Dialog(context, R.style.AppDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.single_choise_dialog);

        ListView listView = (ListView)dialog.findViewById(R.id.dialogList);
        TextView header = (TextView)dialog.findViewById(R.id.dialogName);
        header.setText(dialogName);

        // The item layout must contain a TextView with id android.R.id.text1, because the adapter
        // writes each String there.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.single_choise_dialog_item, android.R.id.text1, choiseList);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Marking the item checked does not fire the click listener, so the owner hears nothing
        // until the user taps a row.
        listView.setItemChecked(checkedItem, true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                dialog.dismiss();
                // The adapter shows choiseList unchanged and in order, so the clicked position
                // indexes it directly.
                owner.dataFilled(groupView,choiseList.get(position));
            }
        });
        dialog.show();
    }

    /**
     * Offers two ways to pick a contact: tap a device contact, or type a name and phone into
     * fields prefilled with the defaults and press Save. Both paths close the dialog and send two
     * Strings to the owner, name first and phone second.
     */
    public static void showContactChoiseDialog(
        Context context, final IDialogOwner owner, String dialogName, final View groupView,String defaultValueName, String defaultValuePhone)
    {
        final Dialog dialog = new Dialog(context, R.style.AppDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.contact_choise_dialog);

        ListView listView = (ListView)dialog.findViewById(R.id.dialogList);
        TextView header = (TextView)dialog.findViewById(R.id.dialogName);
        header.setText(dialogName);

        Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
        String _ID = ContactsContract.Contacts._ID;
        String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;

        String HAS_PHONE_NUMBER = ContactsContract.Contacts.HAS_PHONE_NUMBER;

        Uri PhoneCONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String Phone_CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
        String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;

        ContentResolver contentResolver = context.getContentResolver();

        // Queries every contact with a null projection (all columns), no selection and no sort
        // order, so rows come in the provider's default order.
        Cursor cursor = contentResolver.query(CONTENT_URI, null,null, null, null);

        // These two lists grow in step, one entry each per contact. The click handler relies on
        // index i being the same contact in the displayed strings and in the returned
        // ContactNameBO objects.
        ArrayList<String> choiseStringsList = new ArrayList<String>();
        final ArrayList<ContactNameBO> choiseList = new ArrayList<ContactNameBO>();

        // A null or empty cursor skips the loop and leaves both lists empty; the dialog then
        // offers only the manual fields.
        if ((cursor != null ? cursor.getCount() : 0) > 0)
        {
            while (cursor != null && cursor.moveToNext())
            {
                String contact_id = cursor.getString(cursor.getColumnIndex(_ID));
                String name = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));
                ContactNameBO bo = new ContactNameBO();
                bo.setName(name);
                // HAS_PHONE_NUMBER is read as text and parsed. A value such as "1" triggers the
                // phone lookup, and "0" skips it.
                int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(HAS_PHONE_NUMBER)));
                if (hasPhoneNumber > 0)
                {
                    // Makes one extra query per contact that has a phone. The contact's _ID is
                    // bound to the ? placeholder and matched against the phone table's CONTACT_ID.
                    Cursor phoneCursor = contentResolver.query(PhoneCONTENT_URI, null, Phone_CONTACT_ID+" = ?", new  String[]{contact_id}, null);
                    if (phoneCursor != null)
                    {
                        try
                        {
                            // Only the first phone row is used. A contact "Name" with number "123"
                            // shows as "Name   123" (three spaces), while its ContactNameBO holds
                            // name "Name" and phone "123" separately.
                            if(phoneCursor.getCount() > 0)
                            {
                                phoneCursor.moveToNext();
                                name = name+"   "+phoneCursor.getString(phoneCursor.getColumnIndex(NUMBER));
                                bo.setPhone(phoneCursor.getString(phoneCursor.getColumnIndex(NUMBER)));
                            }
                        } finally
                        {
                            // Closing in finally releases the phone cursor even if reading a
                            // column throws.
                            phoneCursor.close();
                        }
                    }
                }

                // Contacts without a number are still listed under their bare name, with setPhone
                // never called on their ContactNameBO.
                choiseList.add(bo);
                choiseStringsList.add(name);
            }
        }
        if (cursor != null)
        {
            cursor.close();
        }


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.single_choise_dialog_item, android.R.id.text1, choiseStringsList);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                dialog.dismiss();

                ContactNameBO selectedBO = choiseList.get(position);
                String name = selectedBO.getName();
                String phone = selectedBO.getPhone();
                // A null name or phone is replaced by "", so the owner always receives two
                // non-null Strings.
                owner.dataFilled(groupView,name !=null ? name : "",phone !=null ? phone : "");
            }
        });

        final EditText nameEdit = (EditText)dialog.findViewById(R.id.dialogNameInput);
        nameEdit.setText(defaultValueName);
        final EditText phoneEdit = (EditText)dialog.findViewById(R.id.dialogPhoneInput);
        phoneEdit.setText(defaultValuePhone);

        Button saveButton = (Button)dialog.findViewById(R.id.dialogSave);
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                // Unlike the other forms, Save here does no emptiness check and sends whatever the
                // two fields hold, including empty text.
                owner.dataFilled(groupView,nameEdit.getText().toString(),phoneEdit.getText().toString());
            }
        });

        dialog.show();
    }

    /**
     * Shows a name field and a link field, prefilled with defaultValueName and defaultValueUrl.
     * Save needs both to be non-empty, then sends name and link as two Strings.
     */
    public static void showLinkDialog(
            final Context context, final IDialogOwner owner, String dialogName, final View groupView,String defaultValueName, String defaultValueUrl)
    {
        final Dialog dialog = new Dialog(context, R.style.AppDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_link_dialog);

        final EditText nameEdit = (EditText)dialog.findViewById(R.id.dialogNameInput);
        nameEdit.setText(defaultValueName);
        final EditText urlText = (EditText)dialog.findViewById(R.id.dialogLinkInput);
        urlText.setText(defaultValueUrl);
        TextView header = (TextView)dialog.findViewById(R.id.dialogName);
        header.setText(dialogName);

        Button cancelButton = (Button)dialog.findViewById(R.id.dialogCancel);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        Button saveButton = (Button)dialog.findViewById(R.id.dialogSave);
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both checks run before result is tested, so a single press shakes every empty
                // field at once. The dialog stays open until both fields are filled.
                boolean result = true;
                if(nameEdit.getText().toString().length() == 0)
                {
                    result = false;
                    Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                    nameEdit.startAnimation(shake);
                }
                if(urlText.getText().toString().length() == 0)
                {
                    result = false;
                    Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                    urlText.startAnimation(shake);
                }
                if(result)
                {
                    dialog.dismiss();
                    owner.dataFilled(groupView,nameEdit.getText().toString(),urlText.getText().toString());
                }
            }
        });

        dialog.show();
    }

    /**
     * Asks before dialing. The header is hidden when dialogName is null or empty, and the question
     * is followed by the number on a new line when showNumber is true. OK opens the dialer; Cancel
     * only closes.
     */
    public static void showCallConfirmDialog(final Context context, String dialogName, String dialogQuestion, final String phoneNumber,
                                             boolean showNumber)
    {
        final Dialog dialog = new Dialog(context, R.style.AppDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.call_confirmation_dialog);

        TextView header = (TextView)dialog.findViewById(R.id.dialogName);
        if(dialogName != null && !dialogName.equals(""))
            header.setText(dialogName);
        else
            header.setVisibility(View.GONE);

        TextView message = (TextView)dialog.findViewById(R.id.dialogMessage);
        if(showNumber)
            message.setText(dialogQuestion+"\n"+phoneNumber);
        else
            message.setText(dialogQuestion);

        Button cancelButton = (Button)dialog.findViewById(R.id.dialogCancel);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        Button okButton = (Button)dialog.findViewById(R.id.dialogOk);
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call; phoneNumber "123" becomes the URI "tel:123".
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNumber));
                // Starting an activity from a Context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        dialog.show();
    }

    /**
     * Confirms before leaving the app. OK hands url to whatever app handles it through
     * ACTION_VIEW, and Cancel only closes.
     */
    public static void showOpenExternalDialog(final Context context, final String url)
    {
        final Dialog dialog = new Dialog(context, R.style.AppDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.open_confirmation_dialog);

        Button cancelButton = (Button)dialog.findViewById(R.id.dialogCancel);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        Button okButton = (Button)dialog.findViewById(R.id.dialogOk);
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                // Uri.parse does not check url. If no installed app handles the resulting URI,
                // startActivity throws ActivityNotFoundException.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(browserIntent);
            }
        });

        dialog.show();
    }

    /**
     * Shows a message with a single OK button that only closes the dialog. A null or empty
     * dialogName hides the header, and a null dialogOkButtonText keeps the button label from the
     * layout.
     */
    public static void showMessageDialog(Context context, String dialogName, String dialogMessage, String dialogOkButtonText)
    {
        final Dialog dialog = new Dialog(context, R.style.AppDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.message_dialog);

        TextView header = (TextView)dialog.findViewById(R.id.dialogName);
        if(dialogName != null && dialogName.length() > 0)
            header.setText(dialogName);
        else
            header.setVisibility(View.GONE);

        TextView message = (TextView)dialog.findViewById(R.id.dialogMessage);
        message.setText(dialogMessage);

        Button okButton = (Button)dialog.findViewById(R.id.dialogOk);
        if(dialogOkButtonText != null)
            okButton.setText(dialogOkButtonText);
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Form with a name field and a card number field, both required. Save shakes each empty field,
     * and once both are filled it sends name and number as two Strings.
     */
    public static void showAddCardDialog(final Context context,
                                         final IDialogOwner owner, String dialogName, final View groupView,
                                         String defaultValueName,String defaultValueCardNumber)
    {
        final Dialog dialog = new Dialog(context, R.style.AppDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_card_dialog);

        final EditText nameEdit = (EditText)dialog.findViewById(R.id.dialogNameInput);
        nameEdit.setText(defaultValueName);
        final EditText numberText = (EditText)dialog.findViewById(R.id.dialogCardNumber);
        numberText.setText(defaultValueCardNumber);
        TextView header = (TextView)dialog.findViewById(R.id.dialogName);
        header.setText(dialogName);

        Button cancelButton = (Button)dialog.findViewById(R.id.dialogCancel);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        Button saveButton = (Button)dialog.findViewById(R.id.dialogSave);
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                boolean result = true;
                if(nameEdit.getText().toString().length() == 0)
                {
                    result = false;
                    Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                    nameEdit.startAnimation(shake);
                }
                if(numberText.getText().toString().length() == 0)
                {
                    result = false;
                    Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                    numberText.startAnimation(shake);
                }
                if(result)
                {
                    dialog.dismiss();
                    owner.dataFilled(groupView,nameEdit.getText().toString(),numberText.getText().toString());
                }
            }
        });

        dialog.show();
    }

    /**
     * Same flow as showAddCardDialog but with the add_serials_dialog layout. The second field is
     * still looked up as dialogCardNumber and is sent second.
     */
    public static void showAddSerialsDialog(final Context context,
            final IDialogOwner owner, String dialogName, final View groupView,
                                         String defaultValueName,String defaultValueCardNumber)
    {
        final Dialog dialog = new Dialog(context, R.style.AppDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_serials_dialog);

        final EditText nameEdit = (EditText)dialog.findViewById(R.id.dialogNameInput);
        nameEdit.setText(defaultValueName);
        final EditText numberText = (EditText)dialog.findViewById(R.id.dialogCardNumber);
        numberText.setText(defaultValueCardNumber);
        TextView header = (TextView)dialog.findViewById(R.id.dialogName);
        header.setText(dialogName);

        Button cancelButton = (Button)dialog.findViewById(R.id.dialogCancel);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        Button saveButton = (Button)dialog.findViewById(R.id.dialogSave);
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                boolean result = true;
                if(nameEdit.getText().toString().length() == 0)
                {
                    result = false;
                    Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                    nameEdit.startAnimation(shake);
                }
                if(numberText.getText().toString().length() == 0)
                {
                    result = false;
                    Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                    numberText.startAnimation(shake);
                }
                if(result)
                {
                    dialog.dismiss();
                    owner.dataFilled(groupView, nameEdit.getText().toString(), numberText.getText().toString());
                }
            }
        });

        dialog.show();
    }

    /**
     * Form with three required fields: name, CH number and AB number. Save sends them in that
     * order as three Strings once none is empty.
     */
    public static void showAddHotlineDialog(final Context context,
            						final IDialogOwner owner, String dialogName, final View groupView,
            						String defaultValueName,String defaultCHNumber, String defaultABNumber)
    {
        final Dialog dialog = new Dialog(context, R.style.AppDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_hotline_dialog);
        final EditText nameEdit = (EditText)dialog.findViewById(R.id.dialogNameInput);
        nameEdit.setText(defaultValueName);
        final EditText numberText = (EditText)dialog.findViewById(R.id.dialogCHNumber);
        numberText.setText(defaultCHNumber);
        final EditText numberAbText = (EditText)dialog.findViewById(R.id.dialogABNumber);
        numberAbText.setText(defaultABNumber);
        TextView header = (TextView)dialog.findViewById(R.id.dialogName);
        header.setText(dialogName);
        Button cancelButton = (Button)dialog.findViewById(R.id.dialogCancel);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        Button saveButton = (Button)dialog.findViewById(R.id.dialogSave);
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                boolean result = true;
                if(nameEdit.getText().toString().length() == 0)
                {
                    result = false;
                    Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                    nameEdit.startAnimation(shake);
                }
                if(numberText.getText().toString().length() == 0)
                {
                    result = false;
                    Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                    numberText.startAnimation(shake);
                }
                // All three checks run independently, so each empty field shakes in the same
                // press.
                if(numberAbText.getText().toString().length() == 0)
                {
                    result = false;
                    Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                    numberAbText.startAnimation(shake);
                }
                if(result)
                {
                    dialog.dismiss();
                    owner.dataFilled(groupView, nameEdit.getText().toString(), numberText.getText().toString(),numberAbText.getText().toString());
                }
            }
        });

        dialog.show();
    }

    /**
     * Four-field form built on the add_card_dialog layout, which also provides dialogServiceName
     * and dialogServicePhone. Only Save is wired, and the dialog stays cancelable by default, so
     * back closes it without calling the owner.
     */
    public static void showAddInsuranceDialog(final Context context,
            final IDialogOwner owner, String dialogName, final View groupView,
                                         String defaultValueName, String defaultInsurance, String defaultValueServiceName,String defaultValueServicePhone)
    {
        final Dialog dialog = new Dialog(context, R.style.AppDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_card_dialog);

        final EditText nameEdit = (EditText)dialog.findViewById(R.id.dialogNameInput);
        nameEdit.setText(defaultValueName);
        final EditText numberText = (EditText)dialog.findViewById(R.id.dialogCardNumber);
        numberText.setText(defaultInsurance);
        TextView header = (TextView)dialog.findViewById(R.id.dialogName);
        header.setText(dialogName);
        final EditText serviceNameText = (EditText)dialog.findViewById(R.id.dialogServiceName);
        serviceNameText.setText(defaultValueServiceName);
        final EditText servicePhoneText = (EditText)dialog.findViewById(R.id.dialogServicePhone);
        servicePhoneText.setText(defaultValueServicePhone);

        Button saveButton = (Button)dialog.findViewById(R.id.dialogSave);
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                boolean result = true;
                if(nameEdit.getText().toString().length() == 0)
                {
                    result = false;
                    Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                    nameEdit.startAnimation(shake);
                }
                if(numberText.getText().toString().length() == 0)
                {
                    result = false;
                    Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                    numberText.startAnimation(shake);
                }
                if(serviceNameText.getText().toString().length() == 0)
                {
                    result = false;
                    Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                    serviceNameText.startAnimation(shake);
                }
                if(servicePhoneText.getText().toString().length() == 0)
                {
                    result = false;
                    Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                    servicePhoneText.startAnimation(shake);
                }
                if(result)
                {
                    dialog.dismiss();
                    // The order is name, insurance number, service name, service phone; the owner
                    // must unpack the four Strings in that order.
                    owner.dataFilled(groupView, nameEdit.getText().toString(),numberText.getText().toString(),serviceNameText.getText().toString(),servicePhoneText.getText().toString());
                }
            }
        });

        dialog.show();
    }
}

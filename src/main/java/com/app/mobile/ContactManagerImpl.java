package com.app.mobile;

import android.database.Cursor;
import android.location.Address;
import android.provider.ContactsContract.CommonDataKinds.BaseTypes;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Reads a device contact for the core: each data row goes through the ContactRecordFiller of its
 * kind, and every value reaches the core through the natives below, keyed by the raw contact id.
 */
public abstract class ContactManagerImpl {
    // Type names: entry i names the platform type i + 1 (type 0 is the custom type, which has no
    // entry); null marks a platform type with no own entry.
    public static String[] relationTypes = {"Assistant", "Brother", "Child", "Domestic Partner", "Father",
            "Friend", "Manager", "Mother", "Parent", "Partner", "Referred by", "Relative", "Sister", "Spouse"};
    public static String[] emailTypes = {"Home", "Work", "Other", "Mobile"};
    public static String[] phoneTypes = {"Home", "Mobile", "Work", "Work Fax", "Home Fax", "Pager", "Other",
            "Callback", "Car", "Company Main", "ISDN", "Main", "Other Fax", "Radio", "Telex", "TTY TDD",
            "Work Mobile", "Work Pager", "Assistant", "MMS"};
    public static String[] addressTypes = {"Home", "Work", "Other"};
    public static String[] imTypes = {"Home", "Work", "Other"};
    public static String[] websiteTypes = {"Homepage", null, null, "Home", "Work", null, "Other"};
    // Indexed by the platform protocol itself.
    public static String[] imProtocols = {"AIM", "Windows Live", "Yahoo", "Skype", "QQ", "Google Talk",
            "ICQ", "Jabber", "NetMeeting"};
    public static String[] eventTypeNames = {"Anniversary", "Other", "Birthday"};
    public static String[] eventTypeNamesRu = {"Годовщина", "Другое", "День рождения"};
    public static String[] datePatterns = {"yyyy-MM-dd", "--MM-dd", "yyyyMMdd", "dd.MM.yyyy"};

    // The filler kind of each MIME type is its position; IM is the last, which the filler's default takes.
    private static final List<String> kindTypes = Arrays.asList(Relation.CONTENT_ITEM_TYPE, Event.CONTENT_ITEM_TYPE,
            Email.CONTENT_ITEM_TYPE, StructuredName.CONTENT_ITEM_TYPE, Note.CONTENT_ITEM_TYPE,
            Organization.CONTENT_ITEM_TYPE, Nickname.CONTENT_ITEM_TYPE, Photo.CONTENT_ITEM_TYPE,
            Website.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE, StructuredPostal.CONTENT_ITEM_TYPE,
            Im.CONTENT_ITEM_TYPE);

    /**
     * The table index of a platform type: -1 for the custom type, whose row keeps its own label;
     * -111 for a type the table has no own entry for.
     */
    public static int findTypeIndex(int type, String label, String[] table) {
        if (type == BaseTypes.TYPE_CUSTOM) {
            return -1;
        }
        return type <= table.length && table[type - 1] != null ? type - 1 : -111;
    }

    /** Called by the core: hands every data row of the contact that a filler knows to the core. */
    public static void readContact(long contactId) {
        List<String> args = new ArrayList<>(kindTypes);
        args.add(0, String.valueOf(contactId));
        String selection = Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + " IN ("
                + TextUtils.join(",", Collections.nCopies(kindTypes.size(), "?")) + ")";
        try (Cursor cur = App.sActivity.getContentResolver().query(Data.CONTENT_URI, null, selection,
                args.toArray(new String[0]), null)) {
            while (cur.moveToNext()) {
                new ContactRecordFiller(kindTypes.indexOf(cur.getString(cur.getColumnIndex(Data.MIMETYPE))))
                        .fillContact(cur, cur.getLong(cur.getColumnIndex(Data.RAW_CONTACT_ID)), contactId);
            }
        }
    }

    public static native void addRelation(int index, String name, long rawId);
    public static native void addCustomRelation(long rawId, String label, String name);
    public static native void addEmail(int index, String email, long rawId);
    public static native void addCustomEmail(long rawId, String label, String email);
    public static native void addPhone(int index, String phone, long rawId);
    public static native void addCustomPhone(long rawId, String label, String phone);
    public static native void setNote(long rawId, String note);
    public static native void setCompany(long rawId, String company);
    public static native void setDepartment(long rawId, String department);
    public static native void setJobTitle(long rawId, String title);
    public static native void setNickname(long rawId, String nickname);
    public static native void setGivenName(long rawId, String name);
    public static native void setMiddleName(long rawId, String name);
    public static native void setFamilyName(long rawId, String name);
    public static native void setPhoneticGivenName(long rawId, String name);
    public static native void setPhoneticMiddleName(long rawId, String name);
    public static native void setPhoneticFamilyName(long rawId, String name);
    public static native void setNameSuffix(long rawId, String suffix);
    public static native void setNamePrefix(long rawId, String prefix);
    public static native void setBirthday(long rawId, long date);
    public static native void addEvent(long rawId, long date, String name);
    public static native void setPhoto(long rawId, byte[] photo);
    public static native void addAddress(long rawId, int index, Address address);
    public static native void addCustomAddress(long rawId, String label, Address address);
    public static native void addIm(long rawId, int index, String protocol, String address);
    public static native void addCustomIm(long rawId, String label, String protocol, String address);
    public static native void addWebsiteOfType(long rawId, String url, int index, int type);
    public static native void addWebsite(int index, String url, long rawId);
    public static native void addCustomWebsite(long rawId, String label, String url);
}

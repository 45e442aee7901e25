/*
 * Robolectric tests for how contact data rows become native calls. DeviceContacts, a content
 * provider registered under the contacts authority, is filled row by row with row(). readContact
 * and ContactRecordFiller then turn the rows into NativeCore calls, and the test compares the
 * recorded list as a single string. Two further tests check the type-index lookup tables and how
 * dates are parsed, both through the same call record.
 */
package com.app.mobile;

import static com.app.mobile.ContactManagerImpl.*;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.*;
import android.provider.ContactsContract.Data;

import device.DeviceContacts;
import java.util.Locale;
import nativecore.NativeCore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactReadTest {
    DeviceContacts device;

    @Before
    public void setUp() {
        NativeCore.calls.clear();
        // Registering under ContactsContract.AUTHORITY sends queries on Data.CONTENT_URI to this
        // provider.
        device = Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        // The App is built but not set up; only the instance is needed, stored in App.sActivity.
        App.sActivity = Robolectric.buildActivity(App.class).get();
    }

    @After
    public void tearDown() {
        device.shutdown();
    }

    /**
     * kv holds column and value pairs, so an odd count throws out of bounds; values go in as
     * strings, even for numeric columns such as data2.
     */
    void row(long contact, long raw, String mime, String... kv) {
        ContentValues v = new ContentValues();
        v.put(Data.CONTACT_ID, contact);
        v.put(Data.RAW_CONTACT_ID, raw);
        v.put(Data.MIMETYPE, mime);
        for (int i = 0; i < kv.length; i += 2) v.put(kv[i], kv[i + 1]);
        device.insert(Data.CONTENT_URI, v);
    }

    @Test
    public void readsEveryKindOfRow() {
        // Contact 1 spans raw contacts 10 and 11, and each call carries the raw id of its row;
        // contact 2 has only a photo row with no bytes.
        row(1, 10, StructuredName.CONTENT_ITEM_TYPE, "data2", "Ann", "data3", "Lee", "data4", "Dr");
        row(1, 10, Phone.CONTENT_ITEM_TYPE, "data1", "555", "data2", "2");
        row(1, 10, Phone.CONTENT_ITEM_TYPE, "data1", "556", "data2", "0", "data3", "Boat");
        row(1, 10, Email.CONTENT_ITEM_TYPE, "data1", "a@x", "data2", "1");
        row(1, 10, Email.CONTENT_ITEM_TYPE, "data1", "b@x", "data2", "0", "data3", "Other");
        row(1, 10, Email.CONTENT_ITEM_TYPE, "data1", "c@x", "data2", "5");
        row(1, 10, Event.CONTENT_ITEM_TYPE, "data1", "1980-05-01", "data2", "3");
        row(1, 10, Event.CONTENT_ITEM_TYPE, "data1", "--06-02", "data2", "1");
        row(1, 10, Event.CONTENT_ITEM_TYPE, "data1", "soon", "data2", "2");
        row(1, 10, GroupMembership.CONTENT_ITEM_TYPE, "data1", "5");
        row(1, 10, Organization.CONTENT_ITEM_TYPE, "data1", "Acme", "data5", "R&D", "data4", "CEO");
        row(1, 10, Note.CONTENT_ITEM_TYPE, "data1", "hi");
        row(1, 10, Nickname.CONTENT_ITEM_TYPE, "data1", "Annie");
        row(1, 10, Photo.CONTENT_ITEM_TYPE);
        row(2, 20, Photo.CONTENT_ITEM_TYPE);
        row(1, 11, StructuredPostal.CONTENT_ITEM_TYPE, "data2", "1", "data7", "Oslo");
        row(1, 11, Im.CONTENT_ITEM_TYPE, "data1", "ann", "data2", "2", "data5", "3");
        row(1, 11, Im.CONTENT_ITEM_TYPE, "data1", "t1", "data2", "0", "data3", "Chat", "data5", "-1", "data6", "Tox");
        row(1, 11, Website.CONTENT_ITEM_TYPE, "data1", "a.org", "data2", "1");
        row(1, 11, Website.CONTENT_ITEM_TYPE, "data1", "b.org", "data2", "2");
        row(1, 11, Website.CONTENT_ITEM_TYPE, "data1", "c.org", "data2", "0", "data3", "Shop");
        row(1, 11, Relation.CONTENT_ITEM_TYPE, "data1", "Bob", "data2", "14");
        // Photo bytes exist only for contact 1, so raw contact 20 gets setPhoto with null.
        device.photos.put(1L, new byte[] {7, 8});
        readContact(1);
        readContact(2);
        // Worked cases from the rows above. "1980-05-01" as a birthday gives 325987200000,
        // midnight UTC. "--06-02" has no year, so it falls in 1970: day 152 is 13132800000 ms. The
        // unparsable "soon" and the group membership row produce no call. Platform types are
        // mapped to table indexes: phone 2 becomes 1 and relation 14 becomes 13.
        assertEquals("[setGivenName[10, Ann], setMiddleName[10, null], setFamilyName[10, Lee], "
                + "setPhoneticGivenName[10, null], setPhoneticMiddleName[10, null], setPhoneticFamilyName[10, null], "
                + "setNameSuffix[10, null], setNamePrefix[10, Dr], addPhone[1, 555, 10], addCustomPhone[10, Boat, 556], "
                + "addEmail[0, a@x, 10], addEmail[14, b@x, 10], addCustomEmail[10, null, c@x], setBirthday[10, 325987200000], "
                + "addEvent[10, 13132800000, Anniversary], setCompany[10, Acme], setDepartment[10, R&D], "
                + "setJobTitle[10, CEO], setNote[10, hi], setNickname[10, Annie], setPhoto[10, [7, 8]], "
                + "addAddress[11, 0, Oslo], addIm[11, 1, Skype, ann], addCustomIm[11, Chat, Tox, t1], "
                + "addWebsite[0, a.org, 11], addWebsiteOfType[11, b.org, 6, 2], addCustomWebsite[11, Shop, c.org], "
                + "addRelation[13, Bob, 11], setPhoto[20, null]]",
                NativeCore.calls.toString().replaceAll("Address\\[addr.*?locality=(\\w+)[^]]*]", "$1"));
    }

    @Test
    public void typeIndexFollowsPlatformTypes() {
        // findTypeIndex maps a platform type constant to its position in the matching name table.
        assertEquals("MMS", phoneTypes[findTypeIndex(Phone.TYPE_MMS, null, phoneTypes)]);
        assertEquals("Spouse", relationTypes[findTypeIndex(Relation.TYPE_SPOUSE, null, relationTypes)]);
        assertEquals("Mobile", emailTypes[findTypeIndex(Email.TYPE_MOBILE, null, emailTypes)]);
        assertEquals("Other", addressTypes[findTypeIndex(StructuredPostal.TYPE_OTHER, null, addressTypes)]);
        assertEquals("Other", imTypes[findTypeIndex(Im.TYPE_OTHER, null, imTypes)]);
        // Protocol names are indexed directly by the platform protocol constant.
        assertEquals("NetMeeting", imProtocols[Im.PROTOCOL_NETMEETING]);
        // -111 marks a type the table has no entry for; -1, in the last line, is a different
        // result, given for a custom type with a label.
        assertEquals(-111, findTypeIndex(Website.TYPE_FTP, null, websiteTypes));
        assertEquals(-111, findTypeIndex(Phone.TYPE_MMS + 1, null, phoneTypes));
        assertEquals(-1, findTypeIndex(Phone.TYPE_CUSTOM, "Home", phoneTypes));
    }

    @Test
    public void datesTryFourPatternsThenTheLocale() {
        MatrixCursor c = new MatrixCursor(new String[] {"data1", "data2", "data3"});
        // Three custom-type rows (type 0) carry their date as the label; the last row is type 1
        // with no label.
        for (String d : new String[] {"20200501", "01.05.2020", "5/1/20"}) c.addRow(new Object[] {d, 0, d});
        c.addRow(new Object[] {"2020-05-01", 1, null});
        while (c.moveToNext()) {
            // The locale changes before the last row, whose default label is then taken in
            // Russian.
            if (c.isLast()) Locale.setDefault(new Locale("ru"));
            new ContactRecordFiller(1).fillContact(c, 1, 1);
        }
        // All four forms parse to 2020-05-01 at midnight UTC, 1588291200000 ms; "5/1/20" is read
        // as month/day/year.
        String at = "addEvent[1, 1588291200000, ";
        assertEquals("[" + at + "20200501], " + at + "01.05.2020], " + at + "5/1/20], " + at + "Годовщина]]",
                NativeCore.calls.toString());
    }
}

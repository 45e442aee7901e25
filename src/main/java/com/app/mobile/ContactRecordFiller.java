/*
 * Copies one contact data row from a cursor into ContactManagerImpl, with kind choosing how the
 * row is read. Each kind reads its own columns and calls the matching ContactManagerImpl setter or
 * adder keyed by rawId. Typed entries such as phones, emails, relations, addresses, IM accounts
 * and websites first map the row's type and label through findTypeIndex, falling back to a
 * custom-labelled entry when no index is found. Events are parsed against several date patterns,
 * and the photo is read through the contacts provider using contactId. The cursor must already
 * point at the row to read.
 */
package com.app.mobile;

import android.content.ContentUris;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.location.Address;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class ContactRecordFiller
{
	/**
	 * Fixed per instance: 0 relations, 1 events, 2 emails, 3 structured names, 4 notes, 5
	 * organizations, 6 nicknames, 7 photos, 8 websites, 9 phones, 10 postal addresses, and any
	 * other value IM rows.
	 */
	public final int kind;
	public ContactRecordFiller(int kind) {
		this.kind = kind;
	}
	
	/**
	 * Reads only the current cursor row. rawId keys every stored value, while contactId is used
	 * only to build the photo URI.
	 */
	public void fillContact(Cursor cur, long rawId, long contactId)
	{
		switch (kind)
		{
		case 0:
		{
			String label = cur.getString(cur.getColumnIndex(Data.DATA3));
			// findTypeIndex maps the row's DATA2 type and DATA3 label to a position in
			// relationTypes. A result of -1 means no match, so the row is stored as a custom
			// relation under its label.
			int index = ContactManagerImpl.findTypeIndex(cur.getInt(cur.getColumnIndex(Data.DATA2)), label, ContactManagerImpl.relationTypes);
			if(index != -1) {
				ContactManagerImpl.addRelation(index, cur.getString(cur.getColumnIndex(Data.DATA1)), rawId);
			} else {
				ContactManagerImpl.addCustomRelation(rawId, label, cur.getString(cur.getColumnIndex(Data.DATA1)));
			}
			break;
		}
	    case 2:
	    {
	    	int index = ContactManagerImpl.findTypeIndex(cur.getInt(cur.getColumnIndex(Data.DATA2)), cur.getString(cur.getColumnIndex(Data.DATA3)), ContactManagerImpl.emailTypes);
	    	String email =  cur.getString(cur.getColumnIndex(Data.DATA1));
	    	// For emails, -111 is treated like -1 and skips the typed path. A label equal to Other
	    	// or Другой, in any case, is then filed under the fixed index 14; any other label
	    	// becomes a custom email.
	    	if(index != -1 && index != -111) { 
	    		ContactManagerImpl.addEmail(index, email, rawId);
	    	}else {
	    		String label = cur.getString(cur.getColumnIndex(Data.DATA3));
	    		if("Другой".equalsIgnoreCase(label) || "Other".equalsIgnoreCase(label)) {
	    			ContactManagerImpl.addEmail(14, email, rawId);
	    		}
	    		else ContactManagerImpl.addCustomEmail(rawId, label, email);
	    	}
	    	break;
	    }
	    case 9:
	    {
	    	String label = cur.getString(cur.getColumnIndex(Data.DATA3));
	    	// Phones fall back to a custom entry only when findTypeIndex returns -1; any other
	    	// result, -111 included, is passed to addPhone as the index.
	    	int index = ContactManagerImpl.findTypeIndex(cur.getInt(cur.getColumnIndex(Data.DATA2)), label, ContactManagerImpl.phoneTypes);
	    	if(index != -1) {        	
	        	ContactManagerImpl.addPhone(index, cur.getString(cur.getColumnIndex(Data.DATA1)), rawId);
	        } else {
	        	ContactManagerImpl.addCustomPhone(rawId, label, cur.getString(cur.getColumnIndex(Data.DATA1)));
	        }
	    	break;
	    }
	    case 4:
	    {
	    	ContactManagerImpl.setNote(rawId, cur.getString(cur.getColumnIndex(Note.NOTE)));	    	
	    	break;
	    }
	    case 5:
	    {
	    	// Each of the three columns is passed on as read, so a null column reaches its setter
	    	// as null.
	    	ContactManagerImpl.setCompany(rawId, cur.getString(cur.getColumnIndex(Organization.COMPANY)));
	    	ContactManagerImpl.setDepartment(rawId, cur.getString(cur.getColumnIndex(Organization.DEPARTMENT)));
	    	ContactManagerImpl.setJobTitle(rawId, cur.getString(cur.getColumnIndex(Organization.TITLE)));
	    	break;
	    }
	    case 6:
	    {
	    	ContactManagerImpl.setNickname(rawId, cur.getString(cur.getColumnIndex(Nickname.NAME)));
	    	break;
	    }
	    case 3:
	    {
	    	// Every name part is set separately, so a row holding only a given name still calls
	    	// the other seven setters with whatever those columns contain.
	    	ContactManagerImpl.setGivenName(rawId, cur.getString(cur.getColumnIndex(StructuredName.GIVEN_NAME)));
	    	ContactManagerImpl.setMiddleName(rawId, cur.getString(cur.getColumnIndex(StructuredName.MIDDLE_NAME)));
	    	ContactManagerImpl.setFamilyName(rawId, cur.getString(cur.getColumnIndex(StructuredName.FAMILY_NAME)));
	    	ContactManagerImpl.setPhoneticGivenName(rawId, cur.getString(cur.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME)));
	    	ContactManagerImpl.setPhoneticMiddleName(rawId, cur.getString(cur.getColumnIndex(StructuredName.PHONETIC_MIDDLE_NAME)));
	    	ContactManagerImpl.setPhoneticFamilyName(rawId, cur.getString(cur.getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME)));
	    	ContactManagerImpl.setNameSuffix(rawId, cur.getString(cur.getColumnIndex(StructuredName.SUFFIX)));
	    	ContactManagerImpl.setNamePrefix(rawId, cur.getString(cur.getColumnIndex(StructuredName.PREFIX)));
	    	break;
	    }
	    case 1:
	    {
	    	String sDate = cur.getString(cur.getColumnIndex(Event.START_DATE));
	    	Date date = null;        
	        // One formatter is reused across attempts, and the first of datePatterns' first four
	        // patterns that parses wins, so pattern order decides ambiguous dates.
	        SimpleDateFormat format = new SimpleDateFormat();
	        // Parsing in UTC makes the resulting millis independent of the device's time zone.
	        format.setTimeZone(TimeZone.getTimeZone("UTC"));
	        for(int i = 0; i < 4 && date == null; ++i) {
	            try {
	                format.applyPattern(ContactManagerImpl.datePatterns[i]);
	                date = format.parse(sDate);
	            } catch (ParseException e) {}
	        }
	        if(date == null) {
	            // If no pattern matches, the locale's short date format is tried last. If that
	            // also fails, the event is dropped without error.
	            SimpleDateFormat sdf = (SimpleDateFormat)SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT);
	        	sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
	            try {
	                date = sdf.parse(sDate);
	            } catch (ParseException e) {}
	        }
	        
	        if(date != null) {
	        	long millis = date.getTime();
	        	int type = cur.getInt(cur.getColumnIndex(Event.TYPE));
	        	// Birthdays are stored separately from other events.
	        	if(type == Event.TYPE_BIRTHDAY)
	        		ContactManagerImpl.setBirthday(rawId, millis);        	
	        	else {
	        		final String name;
	        		// Type 0 is the custom type, so the row's label names the event. Other types
	        		// index the name tables at type - 1, so type 1 reads entry 0.
	        		if(type == Event.TYPE_CUSTOM) {
	        				name = cur.getString(cur.getColumnIndex(Event.LABEL));
	        		}
	        		else {
	        			Locale locale = Locale.getDefault();
	        			// The Russian table is used only when the default locale's language is ru;
	        			// every other language reads eventTypeNames.
	        			if(locale.getLanguage().equalsIgnoreCase("ru")) name = ContactManagerImpl.eventTypeNamesRu[type - 1];
	        			else name = ContactManagerImpl.eventTypeNames[type - 1];
	        		}        		
	        		// Non-birthday events are added rather than set, so a contact can hold several
	        		// of them, while the birthday goes through a single setter.
	        		ContactManagerImpl.addEvent(rawId, millis, name);
	        	}
	        }	    	
	    	break;
	    }
	    case 7:
	    {
	    	byte[] photo = null;
	    	FileInputStream is = null;
	        // The photo is looked up by contactId through the aggregate contact's DISPLAY_PHOTO
	        // path, not by rawId.
	        Uri photoUri = Uri.withAppendedPath(ContentUris.withAppendedId(
	                ContactsContract.Contacts.CONTENT_URI, contactId),
	                ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
	        try {
	        	byte[] buffer;
	        	try (AssetFileDescriptor photoFd = App.sActivity.getContentResolver().openAssetFileDescriptor(photoUri, "r")) {
	        		is = photoFd.createInputStream();
	        		// The buffer is sized from the descriptor's declared length, and readFully
	        		// either fills it completely or throws.
	        		buffer = new byte[(int)photoFd.getLength()];
	        		// the stream shares the descriptor, so it is read before the descriptor is closed
	        		new DataInputStream(is).readFully(buffer);
	        	}
	        	// photo is assigned only after a full read. Any IOException, including
	        	// FileNotFoundException when there is no photo, leaves it null, and setPhoto still
	        	// runs with null.
	        	photo = buffer;
	        } catch (IOException ignored) {
	        } finally {
	        	// The stream is closed again after the descriptor's try-with-resources block, and
	        	// a close failure is ignored.
	        	if (is != null) {
	        		try {
	        			is.close();
	        		} catch (IOException ignored) {}
	        	}
	        }
	        ContactManagerImpl.setPhoto(rawId, photo);
	    }
	    break;
	    case 10:
	    {
	    	// Address serves only as a holder for the postal fields, so it is built with a null
	    	// locale.
	    	Address address = new Address(null);
	    	address.setLocality(cur.getString(cur.getColumnIndex(StructuredPostal.CITY)));
	    	address.setAdminArea(cur.getString(cur.getColumnIndex(StructuredPostal.REGION)));
	    	address.setPostalCode(cur.getString(cur.getColumnIndex(StructuredPostal.POSTCODE)));
	    	address.setCountryName(cur.getString(cur.getColumnIndex(StructuredPostal.COUNTRY)));
	    	address.setThoroughfare(cur.getString(cur.getColumnIndex(StructuredPostal.STREET)));
	    	String label = cur.getString(cur.getColumnIndex(StructuredPostal.LABEL));
	    	// The label comes from StructuredPostal.LABEL and the type from DATA2; an unmatched
	    	// pair stores the address under that custom label.
	    	int index = ContactManagerImpl.findTypeIndex(cur.getInt(cur.getColumnIndex(Data.DATA2)), label, ContactManagerImpl.addressTypes);
	    	if(index != -1) 
	    		ContactManagerImpl.addAddress(rawId, index, address);
	    	else ContactManagerImpl.addCustomAddress(rawId, label, address);
	    	break;
	    }
	    default:
	    {
	    	// The protocol column is read as text and parsed to an int. PROTOCOL_CUSTOM takes its
	    	// name from the custom-protocol column, and any other value indexes imProtocols
	    	// directly.
	    	int protocol = Integer.parseInt((
            		cur.getString(cur.getColumnIndex(Im.PROTOCOL))));
            final String protocolName;
            if (protocol == Im.PROTOCOL_CUSTOM) {
                protocolName = cur.getString(cur.getColumnIndex(Im.CUSTOM_PROTOCOL));
            } else {
                protocolName = ContactManagerImpl.imProtocols[protocol];
            }
	        String label = cur.getString(cur.getColumnIndex(Im.LABEL));
	        // The IM type lookup follows the same rule as the other kinds, with -1 giving a
	        // custom-labelled entry.
	        int index = ContactManagerImpl.findTypeIndex(cur.getInt(cur.getColumnIndex(Data.DATA2)), label, ContactManagerImpl.imTypes);
	    	if(index != -1) 
	    		ContactManagerImpl.addIm(rawId, index, protocolName, cur.getString(cur.getColumnIndex(Data.DATA1)));
	    	else ContactManagerImpl.addCustomIm(rawId, label, protocolName, cur.getString(cur.getColumnIndex(Data.DATA1)));
	    	break;
	    }
	    case 8:
	    {
	    	String label = cur.getString(cur.getColumnIndex(Data.DATA3));
	    	int type = cur.getInt(cur.getColumnIndex(Data.DATA2));
	        // Websites split three ways: -1 gives a custom website, -111 is refiled under
	        // TYPE_OTHER's index, and any other index is used as is.
	        int index = ContactManagerImpl.findTypeIndex(type, label, ContactManagerImpl.websiteTypes);
	        if (index != -1) {
	        	if (index == -111) {
	        		// the type has no own entry, so it is stored under the "other" type
	        		int otherIndex = ContactManagerImpl.findTypeIndex(Website.TYPE_OTHER, label, ContactManagerImpl.websiteTypes);
	        		// The original type is passed along so it is kept when the row is filed under
	        		// TYPE_OTHER's index.
	        		ContactManagerImpl.addWebsiteOfType(rawId, cur.getString(cur.getColumnIndex(Data.DATA1)), otherIndex, type);
	        	} else {
	        		ContactManagerImpl.addWebsite(index, cur.getString(cur.getColumnIndex(Data.DATA1)), rawId);
	        	}
	        } else {
	        	ContactManagerImpl.addCustomWebsite(rawId, label, cur.getString(cur.getColumnIndex(Data.DATA1)));
	        }
	        break;
	    }
		}
	}
}

// Stand-in for the native core's side of ContactManagerImpl: it records each contact value it is handed.
package nativecore;

import android.location.Address;

import com.app.mobile.ContactManagerImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ContactManagerImpl.class)
public class ShadowContactManagerImpl {
    @Implementation
    protected static void addRelation(int index, String name, long rawId) {
        NativeCore.record("addRelation", index, name, rawId);
    }

    @Implementation
    protected static void addCustomRelation(long rawId, String label, String name) {
        NativeCore.record("addCustomRelation", rawId, label, name);
    }

    @Implementation
    protected static void addEmail(int index, String email, long rawId) {
        NativeCore.record("addEmail", index, email, rawId);
    }

    @Implementation
    protected static void addCustomEmail(long rawId, String label, String email) {
        NativeCore.record("addCustomEmail", rawId, label, email);
    }

    @Implementation
    protected static void addPhone(int index, String phone, long rawId) {
        NativeCore.record("addPhone", index, phone, rawId);
    }

    @Implementation
    protected static void addCustomPhone(long rawId, String label, String phone) {
        NativeCore.record("addCustomPhone", rawId, label, phone);
    }

    @Implementation
    protected static void setNote(long rawId, String note) {
        NativeCore.record("setNote", rawId, note);
    }

    @Implementation
    protected static void setCompany(long rawId, String company) {
        NativeCore.record("setCompany", rawId, company);
    }

    @Implementation
    protected static void setDepartment(long rawId, String department) {
        NativeCore.record("setDepartment", rawId, department);
    }

    @Implementation
    protected static void setJobTitle(long rawId, String title) {
        NativeCore.record("setJobTitle", rawId, title);
    }

    @Implementation
    protected static void setNickname(long rawId, String nickname) {
        NativeCore.record("setNickname", rawId, nickname);
    }

    @Implementation
    protected static void setGivenName(long rawId, String name) {
        NativeCore.record("setGivenName", rawId, name);
    }

    @Implementation
    protected static void setMiddleName(long rawId, String name) {
        NativeCore.record("setMiddleName", rawId, name);
    }

    @Implementation
    protected static void setFamilyName(long rawId, String name) {
        NativeCore.record("setFamilyName", rawId, name);
    }

    @Implementation
    protected static void setPhoneticGivenName(long rawId, String name) {
        NativeCore.record("setPhoneticGivenName", rawId, name);
    }

    @Implementation
    protected static void setPhoneticMiddleName(long rawId, String name) {
        NativeCore.record("setPhoneticMiddleName", rawId, name);
    }

    @Implementation
    protected static void setPhoneticFamilyName(long rawId, String name) {
        NativeCore.record("setPhoneticFamilyName", rawId, name);
    }

    @Implementation
    protected static void setNameSuffix(long rawId, String suffix) {
        NativeCore.record("setNameSuffix", rawId, suffix);
    }

    @Implementation
    protected static void setNamePrefix(long rawId, String prefix) {
        NativeCore.record("setNamePrefix", rawId, prefix);
    }

    @Implementation
    protected static void setBirthday(long rawId, long date) {
        NativeCore.record("setBirthday", rawId, date);
    }

    @Implementation
    protected static void addEvent(long rawId, long date, String name) {
        NativeCore.record("addEvent", rawId, date, name);
    }

    @Implementation
    protected static void setPhoto(long rawId, byte[] photo) {
        NativeCore.record("setPhoto", rawId, photo);
    }

    @Implementation
    protected static void addAddress(long rawId, int index, Address address) {
        NativeCore.record("addAddress", rawId, index, address);
    }

    @Implementation
    protected static void addCustomAddress(long rawId, String label, Address address) {
        NativeCore.record("addCustomAddress", rawId, label, address);
    }

    @Implementation
    protected static void addIm(long rawId, int index, String protocol, String address) {
        NativeCore.record("addIm", rawId, index, protocol, address);
    }

    @Implementation
    protected static void addCustomIm(long rawId, String label, String protocol, String address) {
        NativeCore.record("addCustomIm", rawId, label, protocol, address);
    }

    @Implementation
    protected static void addWebsiteOfType(long rawId, String url, int index, int type) {
        NativeCore.record("addWebsiteOfType", rawId, url, index, type);
    }

    @Implementation
    protected static void addWebsite(int index, String url, long rawId) {
        NativeCore.record("addWebsite", index, url, rawId);
    }

    @Implementation
    protected static void addCustomWebsite(long rawId, String label, String url) {
        NativeCore.record("addCustomWebsite", rawId, label, url);
    }
}

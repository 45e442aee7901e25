package com.app.mobile;

import android.location.Address;

public abstract class ContactManagerImpl {
    public static String[] relationTypes, emailTypes, phoneTypes, addressTypes, imTypes, websiteTypes, imProtocols;
    public static String[] eventTypeNames, eventTypeNamesRu, datePatterns;

    public static int findTypeIndex(int type, String label, String[] table) {
        return -1;
    }

    public static void addRelation(int index, String name, long rawId) {}
    public static void addCustomRelation(long rawId, String label, String name) {}
    public static void addEmail(int index, String email, long rawId) {}
    public static void addCustomEmail(long rawId, String label, String email) {}
    public static void addPhone(int index, String phone, long rawId) {}
    public static void addCustomPhone(long rawId, String label, String phone) {}
    public static void setNote(long rawId, String note) {}
    public static void setCompany(long rawId, String company) {}
    public static void setDepartment(long rawId, String department) {}
    public static void setJobTitle(long rawId, String title) {}
    public static void setNickname(long rawId, String nickname) {}
    public static void setGivenName(long rawId, String name) {}
    public static void setMiddleName(long rawId, String name) {}
    public static void setFamilyName(long rawId, String name) {}
    public static void setPhoneticGivenName(long rawId, String name) {}
    public static void setPhoneticMiddleName(long rawId, String name) {}
    public static void setPhoneticFamilyName(long rawId, String name) {}
    public static void setNameSuffix(long rawId, String suffix) {}
    public static void setNamePrefix(long rawId, String prefix) {}
    public static void setBirthday(long rawId, long date) {}
    public static void addEvent(long rawId, long date, String name) {}
    public static void setPhoto(long rawId, byte[] photo) {}
    public static void addAddress(long rawId, int index, Address address) {}
    public static void addCustomAddress(long rawId, String label, Address address) {}
    public static void addIm(long rawId, int index, String protocol, String address) {}
    public static void addCustomIm(long rawId, String label, String protocol, String address) {}
    public static void addWebsiteOfType(long rawId, String url, int index, int type) {}
    public static void addWebsite(int index, String url, long rawId) {}
    public static void addCustomWebsite(long rawId, String label, String url) {}
}

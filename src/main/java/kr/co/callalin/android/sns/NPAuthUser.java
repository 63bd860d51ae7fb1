/*
 * Plain mutable holder that provider code fills field by field. Nothing sets defaults, so unset
 * ints read 0 and unset strings read null.
 */
package kr.co.callalin.android.sns;

/**
 * A user (friend) as a provider reports them.
 */
public class NPAuthUser {
    public String memID;
    public String name;
    public String accountName;
    public String firstName;
    public String lastName;
    public String birthDay;
    public int gender;
    public int agerangeMin;
    public int agerangeMax;
    public String pictureURL;
}

/*
 * Plain record for one place: category, name, address and district, each in two fields, plus its
 * position as strings and as doubles.
 */
package hk.lorvodex.hkwifihotspot;

public class Data {
    public String category;
    public String category_cht;
    public String name;
    public String name_cht;
    public String address;
    public String address_cht;
    public String district;
    public String district_cht;
    public String latitude;
    public String longitude;
    public double lat;
    public double lng;
}

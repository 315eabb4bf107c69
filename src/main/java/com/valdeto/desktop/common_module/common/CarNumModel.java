/*
 * Plain holder for a region record with its own code and city, plus the parent code and province,
 * as in the sample shown above the fields.
 */
package com.valdeto.desktop.common_module.common;

public class CarNumModel {


    /**
     * code : 650106
     * city : 乌鲁木齐市
     * Pcode : 650000
     * province : 新疆维吾尔自治区
     */

    private String code ;
    private String city ;
    private String Pcode;
    private String province;


    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }

    public String getPcode() {
        return Pcode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The parameter is lowercase pcode, so the assignment reaches the capitalised field without
     * needing this.
     */
    public void setPcode(String pcode) {
        Pcode = pcode;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince() {
        return province;
    }


}

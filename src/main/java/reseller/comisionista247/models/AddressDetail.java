/*
 * Holds one sender or customer record as eight read-only strings. With no setters or constructor,
 * the shown code assigns no field, so any getter returns null until something fills the private
 * fields.
 */
package reseller.comisionista247.models;

/**
 * One sender or customer as the server stores it.
 */
public class AddressDetail {
    private String name;
    private String mobile;
    private String address;
    private String pincode;
    private String email;
    private String city;
    private String state;
    /**
     * Identity-document number; the customer form asks for it before the name.
     */
    private String idNum;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getPincode() {
        return pincode;
    }

    public String getEmail() {
        return email;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getIdNum() {
        return idNum;
    }
}

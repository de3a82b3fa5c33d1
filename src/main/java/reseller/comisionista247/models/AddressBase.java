package reseller.comisionista247.models;

import java.util.ArrayList;

/**
 * The senders or customers the server holds for a user.
 */
public class AddressBase {
    private ArrayList<AddressDetail> addressDetails;

    public ArrayList<AddressDetail> getAddressDetails() {
        return addressDetails;
    }
}

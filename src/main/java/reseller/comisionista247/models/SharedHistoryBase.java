package reseller.comisionista247.models;

import java.util.ArrayList;

/**
 * The products a user has shared, as the server answers them.
 */
public class SharedHistoryBase {
    private ArrayList<Product_info_Data> sharedHistoryChildArrayList;

    public ArrayList<Product_info_Data> getSharedHistoryChildArrayList() {
        return sharedHistoryChildArrayList;
    }
}

package reseller.comisionista247.models;

import java.util.ArrayList;

/**
 * The signed-in user as the server answers it: {"user":[{"user_id":..., "phone":...}]}.
 */
public class User {
    private ArrayList<UserDetail> user;

    public ArrayList<UserDetail> getUser() {
        return user;
    }

    public static class UserDetail {
        private String user_id;

        public String getUser_id() {
            return user_id;
        }
    }
}

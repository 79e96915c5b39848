/*
 * Produces MD5 hex digests and builds a signed request link. buildSignedLink both stores a signing
 * string in AppConfig.signedLink and returns the request address, so a caller must read signedLink
 * after the call that set it.
 */
package ir.raldetia.animovies.Other;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;


public class LinkBuilder {



    public  static String appPath = "/app/";
    private static final SecureRandom RANDOM = new SecureRandom();
    public static final String md5Hex(String message) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(message.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte b : messageDigest) {
                // Masks the signed byte to 0..255 and left-pads to two digits, e.g. byte 0x0A
                // gives "a" and then "0a", so a successful digest yields 32 lowercase hex
                // characters.
                String h = Integer.toHexString(0xFF & b);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }

    }


    public String buildSignedLink(String authHash,String apiAddress){

        // nextInt(500) yields 0 to 499 inclusive.
        int randomNumberInt = RANDOM.nextInt(500);

        Date date = Calendar.getInstance().getTime();
        // The MD5 of the random number plus "cotation" is followed by apiAddress, keyHex,
        // linkSuffix, apiAddress again, apiKey and authHash, in that order; hash3 hashes the
        // current Date's toString text.
        String hash2 = LinkBuilder.md5Hex(randomNumberInt + "cotation") + apiAddress + UiHelper.keyHex +
                AppConfig.linkSuffix + apiAddress + AppConfig.apiKey + authHash;
        String hash3 = LinkBuilder.md5Hex(date + "cotation");
        AppConfig.signedLink =   hash2 + hash3;
        // The returned link carries no signature; the signature exists only in
        // AppConfig.signedLink.
        return apiAddress + "cnn" + AppConfig.linkSuffix;
    }



}

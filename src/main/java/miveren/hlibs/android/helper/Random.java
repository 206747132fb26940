/*
 * Builds random strings, drawing each character independently and uniformly from a fixed alphabet
 * with a new java.util.Random per call.
 */
package miveren.hlibs.android.helper;

public class Random {
    /**
     * 62 characters: ten digits, 26 upper-case and 26 lower-case letters.
     */
    private static final String ALLOWED_CHARACTERS = "0123456789QWERTYUIOPASDFGHJKLZXCVBNMqwertyuiopasdfghjklzxcvbnm";
    public static String getRandomString(int sizeOfRandomString)
    {
        java.util.Random random = new java.util.Random();
        StringBuilder sb = new StringBuilder(sizeOfRandomString);
        // A size of zero yields an empty string.
        for(int i=0;i<sizeOfRandomString;++i)
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        return sb.toString();
    }

    public static String getRandomNum(int sizeOfRandomString)
    {
        String allowed = "0123456789";
        java.util.Random random = new java.util.Random();
        StringBuilder sb = new StringBuilder(sizeOfRandomString);
        for(int i=0;i<sizeOfRandomString;++i)
            sb.append(allowed.charAt(random.nextInt(allowed.length())));
        return sb.toString();
    }
}

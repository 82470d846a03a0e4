package com.eltalia.android;

/**
 * Defines application's resources
 */
public final class R
{
    private R()
    {
        // Prevent instantiation
    }

    /**
     * String resource ID values
     */
    public static final class string
    {
        public static final int app_name = 2131623974;

        private string()
        {
            // Prevent instantiation
        }
    }
}

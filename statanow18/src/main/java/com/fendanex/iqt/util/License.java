/*
 * Reads the first line of stata.lic in the given install directory, splits it on "!" and, when it
 * has exactly six tokens, stores them in order as serial number, code, auth, name, organization
 * and checksum for the getters; otherwise earlier values stay.
 */
package com.fendanex.iqt.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class License
{
    private String m_serno = "";
    private String m_code = "";
    private String m_auth = "";
    private String m_name = "";
    private String m_organization = "";
    /**
     * Unlike the other fields this has no initializer, so getChecksum returns null until a
     * six-token line is read.
     */
    private String m_checksum;
    
    public void readLicense(String installPath)
    {
        String[] tokens = {};

        BufferedReader r;
        try {
            r = new BufferedReader(new FileReader(installPath + File.separator + "stata.lic"));

            // An empty file leaves tokens empty, so the length check below returns without
            // changing any field.
            if (r.ready())
            {
                String line = r.readLine();
                tokens = line.split("!");
            }
        } catch (IOException ioe)
        {
            return;
        }
        
        try
        {
            r.close();
        } catch (IOException ex)
        {
        }
        
        // String.split drops trailing empty tokens, so "a!b!c!d!e!" gives five tokens and is
        // rejected, while "a!b!c!d!e!f" fills all six fields.
        if (tokens.length != 6) return;
        
        m_serno = tokens[0];
        m_code = tokens[1];
        m_auth = tokens[2];
        m_name = tokens[3];
        m_organization = tokens[4];
        m_checksum = tokens[5];
    }
    
    public String getSerno()
    {
        return m_serno;
    }
    
    public String getCode()
    {
        return m_code;
    }
    
    public String getName()
    {
        return m_name;
    }
    
    public String getOrganization()
    {
        return m_organization;
    }
    
    public String getChecksum()
    {
        return m_checksum;
    }

    public String getAuth()
    {
        return m_auth;
    }
}

/*
 * RSA encryption of short strings with a fixed public modulus and exponent. buildPaddedMessage
 * lays out a block as long as the modulus. encrypt raises that block to the exponent modulo the
 * modulus and returns uppercase hex, left-padded with zeros to 256 digits. A null result means the
 * text was too long for the block.
 */
package com.pingan.shakepay.security;

import java.math.BigInteger;
import java.security.SecureRandom;

public class RsaUtil {
	private static final String TAG = RsaUtil.class.getSimpleName();
	
	private static String publicKeyHex = "B58B78770584C572039DDDCC56744E77FF57005C75E870956FF510F23DF028A9ABCFDE60B1DE98035007396FDD126FB1016A8D1D902634464D5727CD769E381FADC0761D26847EC6CEE07F435447AA9F712509CF010FCEDF2671B59F8E35D2B209B8FEC40A402A4A38219EC992ED6DBEA8D9C7C2A5A9C4AE7FF3A913BE04BCEB";

	public static String encrypt(String plainText)
	{
		BigInteger modulus =new BigInteger(
		          "BB955F6C6185B341C1A42EBF1FF9971B273878DBDAB252A0F1C305EBB529E116D807E0108BE6EDD47FF8DC5B6720FFE7F413CBB4ACDFB4C6BE609A5D60F5ADB261690A77755E058D4D9C0EC4FC2F5EB623DEBC88896003FBD8AFC4C3990828C66062A6D6CE509A2B0F8E06C4E332673FB86D235164B62B6110C1F1E0625B20ED", 16);
		    // The hex exponent 10001 is 65537.
		    BigInteger exponent = new BigInteger("10001", 16);
		    // Shift binds looser than addition, so this is (7 + bitLength) >> 3, the modulus size
		    // rounded up to whole bytes; for example, 1024 bits gives 1031 >> 3 = 128.
		    BigInteger message = buildPaddedMessage(plainText, 7 + modulus
		      .bitLength() >> 3);
		    String result = null;
		    if (message == null) {
		      return result;
		    }
		    // The padded block is raised to the exponent directly; the random padding built below
		    // is the only randomisation.
		    BigInteger encrypted = message.modPow(exponent, modulus);
		    if (encrypted != null) {
		      result = encrypted.toString(16).toUpperCase();
		      // 左侧补0至256位十六进制
		      int i = 256 - result.length();
		      // A 250-digit result gets six zeros prepended; a result of 256 or more digits is
		      // left unchanged.
		      for (int k = 0; k < i; k++) {
		    	  
		    	  String padded = "0"+ result;
		    	  result = padded;
		      }
		    }
		    return result;
	}
	
	/**
	 * 前两字节为明文长度的十进制数字，其后为明文，余下以非零随机字节填充
	 */
	private static BigInteger buildPaddedMessage(String plainText, int length)
	  {
	    // Returns null when the text needs more than length - 2 bytes, or has 100 or more
	    // characters, since the length prefix holds only two digits.
	    int i = length;
	    if (i < 2 + plainText.length()) {
	    	return null;
	    }
	    byte[] buffer = new byte[i];
	    int pos = 0;
	    int iLen = plainText.length();
	    if (iLen >= 100){
	    	return null;
	    }
	    
	    // The length is stored as two ASCII digits: 7 characters give '0','7', and 42 give
	    // '4','2'. This digit byte is below 0x80, so the BigInteger built from the buffer is
	    // positive.
	    buffer[0] = (byte)(iLen / 10 + 48);
	    buffer[1] = (byte)(iLen % 10 + 48);
	    pos += 2;
	    for(int s = 0; s < iLen && i > 0; s++) {
	    	// The byte cast keeps only the low 8 bits of each code point, so characters above 0xFF
	    	// lose their high bits.
	    	buffer[pos] = (byte)plainText.codePointAt(s);
	    	pos++;
	    }
	    
	     StringBuilder builder = new StringBuilder();
	     builder.append("___");
	     builder.append(i - pos);
	     String temp = builder.toString();
	    
	    SecureRandom random = new SecureRandom();
	    byte[] randomBytes = new byte[i - pos];

	    // Each remaining byte is drawn again until it is non-zero, so the padding contains no zero
	    // bytes.
	    for (int k = pos; k < i; k++)
	    {
	      randomBytes[0] = 0;
	      while (randomBytes[0] == 0)
	        random.nextBytes(randomBytes);
	      buffer[k] = randomBytes[0];
	    }
	    BigInteger result = new BigInteger(buffer);
	    return result;
	  }
}

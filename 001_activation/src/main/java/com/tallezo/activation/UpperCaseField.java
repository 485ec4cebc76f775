/*
 * Provides a text field whose document upper-cases each inserted string one character at a time
 * before storing it, so typed and pasted text both end up in capitals.
 */
package com.tallezo.activation;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class UpperCaseField extends JTextField
{
	public UpperCaseField(int cols)
	{
		super(cols);

	}
	
	
	protected Document createDefaultModel()
	{
		return new UpperCaseDocument();
	}
	
	static class UpperCaseDocument extends PlainDocument
	{
		public void insertString(int offsets, String str, AttributeSet a) throws BadLocationException {
			// A null insert is dropped and leaves the document unchanged.
			if(str == null)
			{
				return;
			}
			
			char[]	arrChar = str.toCharArray();
			for(int index = 0; index < arrChar.length; index++)
			{
				arrChar[index] = Character.toUpperCase(arrChar[index]);
			}
				
			super.insertString(offsets, new String(arrChar), a);	
		}

		
		
	}
}

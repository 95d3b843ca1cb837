import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class Settings
{
	static final char[][] keyTable =
	{
		{ ' ', '+' },
		{ '.', '@', ',', '-', '_', '\'' },
		{ 'a', 'b', 'c' },
		{ 'd', 'e', 'f' },
		{ 'g', 'h', 'i' },
		{ 'j', 'k', 'l' },
		{ 'm', 'n', 'o' },
		{ 'p', 'q', 'r', 's' },
		{ 't', 'u', 'v' },
		{ 'w', 'x', 'y', 'z' },
	};
	/**
	 * Input mode bits: 1 lowercase, 2 uppercase, 4 and up digit-based modes (8 symbol, 16
	 * decimal).
	 */
	static int inputMode = 0x02;					/* current text input mode bit; 2 = uppercase */
	private static int savedInputMode = 0x02;
	static final Font font = Canvas2.font;

	static char[] currentKeyChars = null;	/* characters of the digit key being pressed */
	static final int lineHeight = font.getHeight() + 2;	/* text input display line height */
	static int popupWidth = -1;		/* text input popup width */
	private static int timeout = -1;		/* frames until the pending key character is committed; -1 when idle */

	static int repeatTimer = -1;

	/**
	 * Options associated with the current item.
	 */
	int[] values;

	/**
	 * Text lines related with current item.
	 */
	String[][] lines = null;

	/**
	 * Item type.
	 */
	byte type;

	/**
	 * Internal data for current item.
	 */
	Object data = null;

	public final void handleKey(int keyNumber)
	{
		/* the pending key character timed out */
		if( timeout-- == 0 )
		{
			if( type == TYPE_TEXTFIELD )
			{
				/* key held down: enter the digit itself instead of the pending character */
				if( GameScreen.digitPressed && currentKeyChars != null )
				{
					final char[][] textData = (char[][]) data;

					// Finds the digit by array identity, since currentKeyChars always points at a
					// row of keyTable; row 2 ('a','b','c') writes '2' into both the value and
					// display rows.
					for( int i = 0; i < keyTable.length; i++ )
						if( currentKeyChars == keyTable[i] )
						{
							textData[0][values[4]] =
							textData[1][values[4]] = (char) (i + '0');

							break;
						}
				}

				/* commit the pending character */
				if( currentKeyChars != null )
					moveCursor(false);

				currentKeyChars = null;

				if( values[6] != 0 )
					refreshDisplay();
			}
		}

		/* fire and select keys trigger the action of the focused item (4 + type) */
		if( GameCanvasBase.pressed[4] )
			keyNumber = 4 + type;
		if( GameCanvasBase.pressed[6] )
		{
			// Select keys: choice lists and headings run their action (4 + type), mask-64 text
			// fields open the text box (5), other text fields act like the down key (1), and
			// static items do nothing.
			keyNumber = (type >= TYPE_CHOICE_STRING && type <= TYPE_HEADING) ||
				(type == TYPE_TEXTFIELD && values[2] == 64) ?
				4 + type :
				(type == TYPE_TEXTFIELD ? 1 : Integer.MIN_VALUE);
		}

		/* special case: text fields with input mask 64 are edited in a separate text box */
		if( type == TYPE_TEXTFIELD && values[2] == 64 &&
				((keyNumber >= '0' && keyNumber <= '9') || keyNumber == '*' || keyNumber == '#') )
			keyNumber = 5;

		/* handle textbox */
		switch( keyNumber )
		{
			case Integer.MIN_VALUE:
			case 4:
			{
				/* no action for this item */
				return;
			}

			/**
			 * Change current selection: move inside an option list first, scroll an oversized item,
			 * then move the focus to the previous or next item.
			 */
			case 0:
			case 1:
			{
				final boolean decrement = keyNumber == 0;

				timeout = -1;
				currentKeyChars = null;
				GameScreen.needsRedraw = true;

				/* calculate an offset relative to current field position for focus testing */
				int offset = (Canvas2.scrollY + Canvas2.lineHeight);

				for( int i = 0; i < GameCanvasBase.focusIndex; i++ )
					offset += Canvas2.items[i].values[1];

				/* handle movement with ^/v keys */
				if( type == TYPE_CHOICE_STRING || type == TYPE_CHOICE_BOOLEAN )
				{
					/* if still inside of the option list, advance to next index */
					if( decrement ?
							(GameCanvasBase.selectedOption > 0) :
								(GameCanvasBase.selectedOption < ((String[]) data).length - 1) )
					{
						GameCanvasBase.scrollDelta = 0;
						GameCanvasBase.selectedOption += decrement ? -1 : 1;

						/* add the height of the label lines */
						if( lines != null )
							for( int i = 0; i < lines.length; i++ )
								if( lines[i] != null )
									offset += Canvas2.lineHeight * lines[i].length;

						if( (offset += (Canvas2.rowHeight * GameCanvasBase.selectedOption)) < Canvas2.rowHeight )
							Canvas2.scrollY += (Canvas2.screenHeight >> 1) - offset;
						if( offset > Canvas2.screenHeight - GameScreen.lineHeight - Canvas2.rowHeight )
							Canvas2.scrollY -= offset - (Canvas2.screenHeight >> 1);

						return;
					}
				}

				/* oversize item is visibly scrolling */
				if( values[1] > (Canvas2.screenHeight - GameScreen.lineHeight) )
				{
					if( decrement )
					{
						if( offset < 0 )
						{
							Canvas2.scrollY += Canvas2.lineHeight;
							return;
						}
					}
					else
						if( (offset + values[1]) > (Canvas2.screenHeight - GameScreen.lineHeight) )
						{
							Canvas2.scrollY -= Canvas2.lineHeight;
							return;
						}
				}

				/* remove focus from current item */
				if( Canvas2.items[GameCanvasBase.focusIndex].type == TYPE_TEXTFIELD )
				{
					Canvas2.items[GameCanvasBase.focusIndex].refreshDisplay();

					if( (Canvas2.items[GameCanvasBase.focusIndex].values[2] & 0x03) != 0 )
						savedInputMode = inputMode;
				}

				/* otherwise, simply set a different index */
				if( decrement )
				{
					if( --GameCanvasBase.focusIndex < 0 )
						GameCanvasBase.focusIndex += Canvas2.items.length;
				}
				else
					GameCanvasBase.focusIndex = (GameCanvasBase.focusIndex + 1) % Canvas2.items.length;

				/* shift back to a previous index if headers cannot be selected and if no items exist to highlight instead */
				if( Canvas2.items[GameCanvasBase.focusIndex].type == TYPE_HEADING &&
						Canvas2.items[GameCanvasBase.focusIndex].values[2] == 0x0 )
				{
					for( int i = 0; i < Canvas2.items.length; i++ )
						if( Canvas2.items[i].type == TYPE_TEXTFIELD &&
								Canvas2.items[i].values[3] <= 0 )
						{
							GameCanvasBase.focusIndex = decrement ? (GameCanvasBase.focusIndex + Canvas2.items.length - 1) % Canvas2.items.length : 0;

							break;
						}
				}

				/* auto-calculate a scroll limit if start of item is visibly exceeded */
				adjustScroll(decrement);

				/* restore previous saved input mode if active */
				if( Canvas2.items[GameCanvasBase.focusIndex].type == TYPE_TEXTFIELD &&
						(Canvas2.items[GameCanvasBase.focusIndex].values[2] & 0x03) != 0 )
					inputMode = savedInputMode;

				break;
			}

			/* left and right keys: move the text cursor or scroll the options */
			case 2:
			case 3:
			{
				/* move the text cursor back (2) or forward (3) */
				if( type == TYPE_TEXTFIELD )
				{
					moveCursor(keyNumber == 2);
					currentKeyChars = null;
				}

				if( type == TYPE_CHOICE_STRING || type == TYPE_CHOICE_BOOLEAN ||
						type == TYPE_HEADING )
				{
					GameCanvasBase.scrollDelta += (keyNumber == 3 ? -10 : 10);
				}

				break;
			}

			/* choose the selected option */
			case 6:
			{
				// Action of a string choice (4 + 2): store the chosen index.
				values[2] = GameCanvasBase.selectedOption;
				GameScreen.needsRedraw = true;
				return;
			}

			/* toggle the selected option bit */
			case 7:
			{
				// Action of a boolean choice (4 + 3): values[2] is a bit set, so option 3 toggles
				// 0x08.
				values[2] ^= 1 << GameCanvasBase.selectedOption;
				GameScreen.needsRedraw = true;
				return;
			}

			/* submit the values of all items */
			case 8:
			{
				Packet list = null;

				// Each item prepends itself, so the list ends up in reverse item order with this
				// item at its head.
				for( int i = 0; i < Canvas2.items.length; i++ )
					if( Canvas2.items[i].type != TYPE_HEADING )
						list = Canvas2.items[i].appendTo(list);

				final Packet request = appendTo(list);

				Dispatcher.send(request);

				if( request.number == 76L )
					GameCanvasBase.flags |= 0x8000;

				final Packet text;

				if( (text = request.find(0xC0001)) != null )
					GameCanvasBase.message = (String) text.payload;

				// An empty message counts as no message.
				if( GameCanvasBase.message != null && GameCanvasBase.message.length() < 1 )
					GameCanvasBase.message = null;

				GameCanvasBase.changeState(GameCanvasBase.returnState);
				return;
			}

			/**
			 * Shift through the input modes used for collecting text.
			 */
			case '#':
			{
				// Falls through on purpose: the default branch moves on to the next mode the field
				// allows, then stops at the '#' check.
				inputMode <<= 1;
				GameScreen.needsRedraw = true;
			}

			/**
			 * Demand text field input.
			 */
			default:
			{
				if( type != TYPE_TEXTFIELD )
					return;

				/* find the next input mode allowed by the field */
				while( (inputMode & values[2]) == 0 )
				{
					inputMode <<= 1;

					if( inputMode > 16 )
						inputMode = 1;
				}

				/* '#' only changes the input mode */
				if( keyNumber == '#' )
				{
					break;
				}

				/* special case: '*' enters '+' in symbol mode (only into an empty field) or '.' in decimal mode (only once) */
				if( inputMode > 4 && keyNumber == '*' )
				{
					keyNumber = (inputMode == 8 ? '+' : '.');

					for( int i = 0; i < values[3]; i++ )
						if( ((char[][]) data)[0][i] == keyNumber || keyNumber == '+' )
							return;
				}

				/* allow character input only within certain modes */
				if( inputMode < 4 && keyNumber >= '0' && keyNumber <= '9' )
				{
					/* normal input handling */
					keyNumber -= '0';

					// Same digit pressed again while its character is pending: cycle in place
					// instead of inserting.
					if( currentKeyChars == keyTable[keyNumber] )
					{
						/* same key pressed again: replace the pending character with the next one of the key */
						char c = ((char[][]) data)[0][values[4]];

						// keyTable holds only lowercase, so an uppercase pending character is
						// lowered before it is looked up.
						if( c >= 'A' && c <= 'Z' )
							c += 'a' - 'A';

						/* cycle through possible values */
						for( int i = 0; i < currentKeyChars.length; i++ )
							if( currentKeyChars[i] == c )
							{
								// Wraps to the first character of the key, so 'c' on key 2 becomes
								// 'a'.
								c = currentKeyChars[ (i == currentKeyChars.length - 1 ? 0 : i + 1) ];
								break;
							}

						insertChar(c, false);
					}
					else
					{
						/* commit prior character; if no prior exists, ignore this statement */
						if( currentKeyChars != null )
							moveCursor(false);

						/* get new values for this digit, and auto-insert new character into current postion */
						currentKeyChars = keyTable[keyNumber];

						insertChar(currentKeyChars[0], true);
					}

					/* determine popup size */
					if( currentKeyChars != null )
					{
						/* uppercase mode: measure the popup with uppercase characters */
						if( inputMode == 2 )
						{
							popupWidth = 8;

							for( int i = 0; i < currentKeyChars.length; i++ )
							{
								popupWidth += font.charWidth( (currentKeyChars[i] >= 'a' && currentKeyChars[i] <= 'z') ?
									(char) (currentKeyChars[i] - ('a' - 'A')) : currentKeyChars[i]);
							}
						}
						else
							popupWidth = font.charsWidth(currentKeyChars, 0, currentKeyChars.length) + 4;
					}
				}
				/* only allow specific characters to be inserted in these modes; otherwise, ignore entry */
				else
				{
					// Digit, decimal and symbol modes (4 and up) take digits; mode 16 also takes
					// '.', and mode 8 also takes '+' and space.
					if( inputMode >= 4 && (keyNumber < '0' || keyNumber > '9') &&
							(inputMode != 16 || keyNumber != '.') &&
							(inputMode != 8 || (keyNumber != '+' && keyNumber != ' ')) )
						return;

					/* commit the pending character */
					if( currentKeyChars != null )
					{
						moveCursor(false);
						currentKeyChars = null;
					}

					insertChar( (char) keyNumber, true );
				}

				break;
			}

			/**
			 * Action of a text field: open the separate text box for mask 64, otherwise delete a character.
			 */
			case 5:
			{
				if( values[2] == 64 )
				{
					GameScreen.showTextBox();
					return;
				}
			}

			/**
			 * Delete the character before the cursor, or the pending key character.
			 */
			case 10:
			{
				if( type != TYPE_TEXTFIELD )
					return;

				/* ensure a previous character exists that can be erased */
				if( values[4] > 0 )
				{
					final char[] buf = ((char[][]) data)[0];
					// dest is the old character count; for a full buffer it is one past the end,
					// so a 10-slot buffer holding 10 characters clears index 9.
					int dest = values[3]--;

					if( dest >= buf.length )
						dest--;

					/* a pending key character is deleted in place; otherwise delete the one before the cursor */
					if( currentKeyChars == null )
						values[4]--;

					/* move all subsequent characters down */
					int i, start;
					for( i = start = values[4]; i < dest; i++ )
						buf[i] = buf[i + 1];

					/* end string and validate cursor limits */
					buf[dest] = 0;

					// Keeps the display start at or before the cursor.
					if( start <= values[5] )
						values[5] = (start < 1 ? 0 : start - 1);

					currentKeyChars = null;
					timeout = -1;

					/* cursor reached the start of the field */
					if( start == 0 )
					{
						repeatTimer = 50;
						GameScreen.setImages(-1, -1);
					}
				}

				/* refresh display immediately */
				refreshDisplay();
				break;
			}
		}

		return;
	}

	/**
	 * Determines if the current selection can be seen, and scrolls the display accordingly.  If the start or end of
	 * the field can be seen first, drag it back into the available area.  Then prepares the newly focused item.
	 */
	static final void adjustScroll(boolean decrement)
	{
		// Vertical position of the focused item: the heights of all items above it, plus the top
		// margin when it is not first.
		int offset = GameCanvasBase.focusIndex > 0 ? Canvas2.topMargin : 0;

		for( int i = GameCanvasBase.focusIndex ; --i >= 0; )
			offset += Canvas2.items[i].values[1];
		if( offset < -Canvas2.scrollY )
			Canvas2.scrollY = -offset;
		if( (offset + Canvas2.items[ GameCanvasBase.focusIndex ].values[1]) >
				(Canvas2.screenHeight - Canvas2.scrollY - GameScreen.lineHeight) )
			Canvas2.scrollY = Canvas2.screenHeight - offset - Canvas2.items[ GameCanvasBase.focusIndex ].values[1] - GameScreen.lineHeight;
		if( !decrement )
		{
			if( offset < -Canvas2.scrollY )
				Canvas2.scrollY = (Canvas2.lineHeight >> 1) - offset;
		}

		final byte type = Canvas2.items[ GameCanvasBase.focusIndex ].type;

		if( type == TYPE_CHOICE_STRING || type == TYPE_CHOICE_BOOLEAN )
			GameCanvasBase.selectedOption = decrement ? ((String[]) Canvas2.items[ GameCanvasBase.focusIndex ].data).length - 1 : 0;

		GameScreen.setImages( -1, GameCanvasBase.soundOn == 0 ? -1 : 0 );

		if( type == TYPE_TEXTFIELD )
			Canvas2.items[ GameCanvasBase.focusIndex ].values[4] =
				Canvas2.items[ GameCanvasBase.focusIndex ].values[5] = 0;

		/* disable first text field insert */
		repeatTimer = -1;

		/**
		 * If the current option is a textfield and it doesn't support the current input mode, switch to
		 * the next mode it allows.
		 */
		if( (type == TYPE_TEXTFIELD && Canvas2.items[ GameCanvasBase.focusIndex ].values[2] == 64) )
		{
			/* edited in a separate text box */
		}
		else if( type == TYPE_TEXTFIELD && (inputMode & Canvas2.items[ GameCanvasBase.focusIndex ].values[2]) == 0 )
			Canvas2.items[ GameCanvasBase.focusIndex ].handleKey('#');

		if( type == TYPE_CHOICE_STRING || type == TYPE_CHOICE_BOOLEAN ||
				type == TYPE_HEADING )
		{
			GameScreen.setImages( 5, -2 );
			GameCanvasBase.scrollDelta = 0;
		}
		if( type == TYPE_STATIC )
			GameScreen.setImages( -1, -2 );
	}

	final static int TYPE_STATIC		= 0x00;
	final static int TYPE_TEXTFIELD	= 0x01;
	final static int TYPE_CHOICE_STRING	= 0x02;
	final static int TYPE_CHOICE_BOOLEAN	= 0x03;
	final static int TYPE_HEADING		= 0x04;

	/**
	 * Calculate the height it will take this item to be rendered.
	 */
	final void measure()
	{
		values[1] = 6; // Overall row height

		if( type == TYPE_HEADING )
		{
			values[1] += 28;

			// X position that centers the heading, or 9 when the text is wider than the screen.
			values[3] =
				Canvas2.font.stringWidth(lines[0][0]) > Canvas2.screenWidth ?
					9 :
					(((Canvas2.screenWidth - Canvas2.font.stringWidth(lines[0][0])) >> 1));
		}
		else
		{
			if( type == TYPE_TEXTFIELD )
			{
				//If the last label line exceeds the width, split it at its last space
				int i = (lines == null ? -1 : lines.length - 1), maxWidth = Canvas2.screenWidth - 46;
				String s;

				while( i > -1 && lines[i] == null )
					i--;

				if( i > -1 && Canvas2.font.stringWidth(s = lines[i][lines[i].length - 1]) > maxWidth )
				{
					int j = s.lastIndexOf(' ');

					if( j > -1 )
					{
						//add an extra line
						final String[] tmp = new String[ lines[i].length + 1 ];

						System.arraycopy( lines[i], 0, tmp, 0, lines[i].length );

						// Splits at the last space and drops the space itself, so "Enter your
						// name" becomes "Enter your" and "name".
						tmp[ tmp.length - 2 ] = s.substring(0, j++);
						tmp[ tmp.length - 1 ] = s.substring(j);
						lines[i] = tmp;
					}
				}
			}

			if( lines != null )
				for( int i = 0; i < lines.length; i++ )
					if( lines[i] != null )
						values[1] += (lines[i].length * Canvas2.lineHeight) + 2;
		}

		/* get height for current row according to field type */
		if( type == TYPE_TEXTFIELD )
		{
			/* add room for the input box */
			values[1] += Canvas2.extraHeight;

			/* fill the display buffer and place the cursor */
			refreshDisplay();
			// Needs data already set, since refreshDisplay and moveCursor cast it to char[][].
			moveCursor(false);
		}
		else if( type != TYPE_HEADING && type != TYPE_STATIC )
			/* option lists - add row height for every option */
			values[1] += ((String[]) data).length * Canvas2.rowHeight; // choiceboard rows
	}

	private Settings(byte type)
	{
		// Length of values per type: 4 for headings and choices, 7 for text fields, 2 for static
		// items.
		this(type, new int[type == TYPE_HEADING ?
			4 : (type == TYPE_TEXTFIELD ?
				7 :
				(type == TYPE_CHOICE_STRING || type == TYPE_CHOICE_BOOLEAN ?
					4 :
					2))] );
	}

	private Settings(byte type, int[] params)
	{
		this.type = type;
		values = params;
	}

	/**
	 * Inserts or replaces the character at the cursor of a text field.
	 */
	private final void insertChar(char c, boolean validate)
	{
		if( type != TYPE_TEXTFIELD || data == null || !(data instanceof char[][]) )
			return;

		GameScreen.needsRedraw = true;
		timeout = 25;

		final int pos = values[4];
		final char[] buf = ((char[][]) data)[0];

		/**
		 * Apply the case of the current input mode.
		 */
		if( inputMode == 2 )
		{
			if( c >= 'a' && c <= 'z' )
				c -= 'a' - 'A';
		}
		else if( inputMode == 1 )
		{
			if( c >= 'A' && c <= 'Z' )
				c += 'a' - 'A';
		}

		/**
		 * Insert mode: shift the following characters right, unless the field overwrites (bit 5 of the mask).
		 */
		if( validate )
		{
			// Bit 0x20 of the mask selects overwrite; insert mode needs a free slot at the end of
			// the buffer.
			if( ((values[2] & (1 << 5)) != 0) || values[3] < buf.length )
			{
				if( pos < buf.length )
				{
					if( (values[2] & (1 << 5)) == 0 )
					{
						// Shifts the characters from the end down to the cursor one slot right,
						// growing the count by one.
						for( int i = values[3]++; i > pos; i-- )
							buf[i] = buf[i - 1];
					}
					else if( pos >= values[3] )
						values[3]++;
				}
				else
				{
					currentKeyChars = null;
					return;
				}
			}
			else
			{
				currentKeyChars = null;
				return;
			}
		}
		else
		{
			/* replacing: the cursor must be inside the buffer */
			if( pos >= buf.length )
			{
				currentKeyChars = null;
				return;
			}
		}

		/* set the character */
		buf[pos] = c;

		/* update display immediately */
		refreshDisplay();

		/* without a pending key, a character other than a letter moves the cursor on */
		if( currentKeyChars == null && (c < 'A' || c > 'z' || (c > 'Z' && c < 'a')) )
			moveCursor(false);
	}

	/**
	 * Moves the text cursor one character back (back == true) or forward, wrapping at the ends,
	 * and shifts the start of the text display so that the cursor stays visible.
	 */
	private void moveCursor(boolean back)
	{
		if( type != TYPE_TEXTFIELD )
			return;

		GameScreen.needsRedraw = true;
		repeatTimer = -1;

		int pos = values[4];

		if( back )
		{
			/* if at start of string, jump to end (value equals number of characters) */
			if( pos > 0 )
			{
				pos--;

				if( pos < values[5] )
					values[5] = pos;
			}
			else
				pos = values[3];
		}
		else
		{
			/* if at end of string, jump to start (0) */
			if( pos < values[3] )
			{
				/* advance cursor and move the display start until the text up to the cursor fits */
				pos++;
				values[5] = 0;

				// Pushes the display start right until the text from it up to the cursor fits in
				// maxTextWidth.
				while( Canvas2.font.charsWidth(((char[][]) data)[1], values[5], pos - values[5]) >
				(Canvas2.maxTextWidth) )
					values[5]++;
			}
			else
				pos = 0;
		}

		// Which icons show depends on whether the cursor is at the start of the field.
		if( pos == 0 )
			GameScreen.setImages( -1, GameCanvasBase.soundOn == 0 ? -1 : 0 );
		else
			GameScreen.setImages( -1, 3 );

		values[4] = pos;
	}

	/**
	 * Rebuilds the displayed characters: empty slots show the hint character or a space, entered characters
	 * show the mask character, except the one still being typed.
	 */
	void refreshDisplay()
	{
		GameScreen.needsRedraw = true;

		final char[][] t = (char[][]) data;

		for( int i = t[1].length; --i > -1; )
		{
			// A zero char marks an empty slot. The mask character hides each entered character
			// except the one under the cursor while it is still pending.
			t[1][i] =
				((t[0][i] < 0x1) ?
					/* empty slot: hint character or space */
					(t.length > 2 && i < t[2].length ? t[2][i] : ' ') :
					/* mask character or value entered so far */
					(values[6] <= 0 || (i == values[4] && timeout >= 1) ?
						t[0][i] :
						(char) values[6]));
		}
	}

	/**
	 * Prepends this item's value to a packet list.
	 */
	private Packet appendTo(Packet list)
	{
		if( type == TYPE_STATIC )
				return list;

		// Sends id and values[2]; text fields also send their first values[3] characters.
		Packet packet = new Packet(values[0], values[2],
			type != TYPE_TEXTFIELD ?
				null :
				new String(((char[][]) data)[0], 0, values[3]) );

		packet.next = list;

		return packet;
	}

	private void setText(String s)
	{
		lines = new String[][] { AppHolder.parse(s, null) };
	}

	public final static Settings createLabel(int id, int color, String label)
	{
		final Settings item = new Settings((byte) TYPE_HEADING,
			new int[]{id, -1, color, 0});

		item.lines = new String[][] { { label } };

		return item;
	}

	public final static Settings createChoice(int id, String label, String[] options,
		boolean toggle, int defaultValue)
	{
		final Settings item = new Settings((byte) (toggle ? TYPE_CHOICE_BOOLEAN : TYPE_CHOICE_STRING));

		item.values[2] = defaultValue;
		item.setText( label );
		item.data = options;
		item.values[0] = id;

		return item;
	}

	final static Settings createTextField(int id, String label, String defaultValue, String hint, int numChars, int opts, char maskCharacter)
	{
		final char[][] textData = new char[2][numChars];
		int chars = 0;

		if( defaultValue != null )
		{
			chars = (defaultValue.length() < numChars ? defaultValue.length() : numChars);

			defaultValue.getChars(0, chars, textData[0], 0);
		}

		// Text field values: id, height (-1 until measured), input mode mask (7 = modes 1, 2 and
		// 4), character count, cursor, display start, mask character.
		final Settings item = new Settings((byte) TYPE_TEXTFIELD, new int[] { id, -1, 7, chars, chars, 0, maskCharacter });

		item.data = textData;
		item.setText(label);

		return item;
	}

	public static void loadItems(Packet packet)
	{
		final Vector vector = new Vector();

		while( packet != null )
		{
			/* skip to the next item packet */
			while( packet != null && packet.tag != 0x20060 )
				packet = packet.next;

			if( packet == null )
				break;

			String label = null;
			final Settings item = new Settings((byte) packet.number);

			// Both rows stay null until a 0x10060 packet gives the buffer size, so for text fields
			// it has to come before initial text (0xC0062).
			if( item.type == TYPE_TEXTFIELD )
				item.data = new char[2][];

			vector.addElement(item);

			// The high byte of the item's number gives the count of child packets and the low byte
			// gives the type, so 0x0301 is a text field with three children. After the loop, packet
			// points at the packet after the last child.
			for( int j = (int) (packet.number >> 8) & 0xff; (packet = packet.next) != null && j > 0; j-- )
			{

				switch( packet.tag )
				{
					/**
					 * Text field buffer size; for headings, the color to draw the text.
					 */
					case 0x10060:
					{
						if( item.type == TYPE_TEXTFIELD )
						{
							// Only the low byte is used, so a buffer holds at most 255 characters.
							final int length = (int) packet.number & 0xff;

							((char[][]) item.data)[0] = new char[length];
							((char[][]) item.data)[1] = new char[length];
						}
						else if( item.type == TYPE_HEADING )
							item.values[2] = (int) packet.number;

						break;
					}

					/**
					 * Mask character.
					 */
					case 0x10061:
					{
						item.values[6] = (int) packet.number;
						break;
					}

					/**
					 * Input mode mask or default option value.
					 */
					case 0x10062:
					{
						item.values[2] = (int) packet.number;
						break;
					}

					/**
					 * Item id.
					 */
					case 0x40060:
					{
						item.values[0] = (int) packet.number;
						break;
					}

					/**
					 * Input mode mask or default option value.
					 */
					case 0x40061:
					{
						item.values[2] = (int) packet.number;
						break;
					}

					/**
					 * Text field only -- initial text, cut to the buffer size.
					 */
					case 0xC0062:
					{
						final char[] text = ((char[][]) item.data)[0];
						int insSize = ((String) packet.payload).length();

						if( insSize > text.length )
							insSize = text.length;
						item.values[3] = insSize;

						while( --insSize >= 0 )
							text[insSize] = ((String) packet.payload).charAt(insSize);

						break;
					}

					/**
					 * Hint characters shown in empty slots.
					 */
					case 0xC0063:
					{
						/* add third row for the hint */
						item.data = new char[][] { ((char[][]) item.data)[0], ((char[][]) item.data)[1], ((String) packet.payload).toCharArray()  };

						break;
					}

					/**
					 * Selection only -- data options.
					 */
					case 0x1C0060:
					{
						item.data = packet.payload;
						break;
					}

					/**
					 * Label text.
					 */
					case 0xC0060:
					{
						label = (String) packet.payload;
						break;
					}

					/**
					 * Second block of label text.
					 */
					case 0xC0061:
					{
						// Replaces any earlier label lines; row 0 is filled after the loop when a
						// label was given.
						item.lines = new String[][] { null, AppHolder.parse( (String) packet.payload, null ) };
						break;
					}
				} //end switch
			} //end for

			if( label != null )
			{
				if( item.lines == null )
					item.lines = new String[1][];

				item.lines[0] = (item.type == TYPE_HEADING ? new String[] { label } : AppHolder.parse(label, null) );
			}
		} //end master while

		// With no item packets, the previous item list stays in place.
		if( vector.size() < 1 )
			return;

		Canvas2.items = new Settings[vector.size()];
		vector.copyInto(Canvas2.items);
	}
}

/*
 * Plugs a comma-separated ASCII text codec and a module-parameter lookup into the channel. main
 * registers the one object as both codec and test management before connecting, because connect
 * reads those registrations to pick the roles it announces. decode makes an instance of the
 * hypothesis type and fills it from the text; records and record of values are split on commas.
 * encode walks a value the same way and joins the parts. setText and getText handle the scalar
 * kinds, and tciGetModulePar answers from the pairs the constructor parsed.
 */
package example;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.altenix.ttcn.tritci.IntegerValueEx;
import org.altenix.ttcn.tritci.TciProvider;
import org.altenix.ttcn.tritci.TriMessageImpl;
import org.altenix.ttcn.tritci.TriTciChannel;
import org.solsavan.ttcn.tci.BooleanValue;
import org.solsavan.ttcn.tci.CharstringValue;
import org.solsavan.ttcn.tci.EnumeratedValue;
import org.solsavan.ttcn.tci.OctetstringValue;
import org.solsavan.ttcn.tci.RecordOfValue;
import org.solsavan.ttcn.tci.RecordValue;
import org.solsavan.ttcn.tci.TciCDProvided;
import org.solsavan.ttcn.tci.TciModuleParameterId;
import org.solsavan.ttcn.tci.TciTMProvided;
import org.solsavan.ttcn.tci.Type;
import org.solsavan.ttcn.tci.Value;
import org.solsavan.ttcn.tri.TriMessage;

/**
 * Example: a text codec and a TM plugged into the channel through its public entry points only.
 * The codec reads ASCII text into the decoding hypothesis (integer, boolean, charstring,
 * octetstring as hex, enumerated; record fields and record of items separated by commas, one
 * level) and writes it back. The TM answers Module.param from the arguments.
 * Usage: java ... example.CodecExample HOST PORT [Module.param=value ...]
 */
public class CodecExample implements TciCDProvided, TciTMProvided {

	/**
	 * Keyed as 'Module.param', the form tciGetModulePar builds; a later argument with the same key
	 * replaces an earlier one.
	 */
	private Map<String, String> m_params = new HashMap<String, String>();

	public static void main(String[] args) throws IOException {
		// The first two arguments are host and port, and every later one becomes a parameter.
		CodecExample example = new CodecExample(Arrays.copyOfRange(args, 2, args.length));
		TciProvider.getInstance().setTciCDProvided(example);
		TciProvider.getInstance().setTciTMProvided(example);
		TriTciChannel.getInstance().connect(args[0], Integer.parseInt(args[1]), "CodecExample");
	}

	/**
	 * @param asParams - module parameters as Module.param=value
	 */
	public CodecExample(String... asParams) {
		for (String sParam : asParams) {
			// Splits at the first '=', so 'M.p=a=b' gives key 'M.p' and value 'a=b'.
			int nEq = sParam.indexOf('=');
			m_params.put(sParam.substring(0, nEq), sParam.substring(nEq + 1));
		}
	}

	public Value decode(TriMessage message, Type decodingHypothesis) {
		String sText = new String(message.getEncodedMessage(), StandardCharsets.US_ASCII);
		Value value = decodingHypothesis.newInstance();
		if (value instanceof RecordValue) {
			RecordValue record = (RecordValue)value;
			// The limit -1 keeps trailing empty parts: '7,' gives ['7', ''], so the second field
			// is set from an empty string rather than omitted.
			String[] asParts = sText.split(",", -1);
			String[] asNames = record.getFieldNames();
			// Fields pair with parts in getFieldNames order. Fields past the last part are
			// omitted, and extra parts are ignored: for three fields and '7,x', the third field is
			// omitted.
			for (int i = 0; i < asNames.length; i++) {
				if (i < asParts.length)
					setText(record.getField(asNames[i]), asParts[i]);
				else
					record.setFieldOmitted(asNames[i]);
			}
		}
		else if (value instanceof RecordOfValue) {
			RecordOfValue list = (RecordOfValue)value;
			// Empty text means no items. Without this check, split would return one empty part and
			// append one element.
			for (String sPart : sText.isEmpty() ? new String[0] : sText.split(",", -1)) {
				Value item = list.getElementType().newInstance();
				setText(item, sPart);
				list.appendField(item);
			}
		}
		else
			setText(value, sText);
		return value;
	}

	public TriMessage encode(Value value) {
		List<String> parts = new ArrayList<String>();
		if (value instanceof RecordValue) {
			RecordValue record = (RecordValue)value;
			for (String sName : record.getFieldNames())
				parts.add(getText(record.getField(sName)));
		}
		else if (value instanceof RecordOfValue) {
			RecordOfValue list = (RecordOfValue)value;
			for (int i = 0; i < list.getLength(); i++)
				parts.add(getText(list.getField(i)));
		}
		else
			parts.add(getText(value));
		// Parts join in field or index order, so fields 7, true and 'ab' give '7,true,ab'.
		return new TriMessageImpl(String.join(",", parts).getBytes(StandardCharsets.US_ASCII));
	}

	/**
	 * A nested record or record of value falls through to the exception, so only one level is
	 * handled. Boolean.parseBoolean gives true only for 'true' in any case, and false for anything
	 * else.
	 */
	private static void setText(Value value, String sText) {
		if (value instanceof IntegerValueEx)
			((IntegerValueEx)value).setInt64(Long.parseLong(sText));
		else if (value instanceof BooleanValue)
			((BooleanValue)value).setBoolean(Boolean.parseBoolean(sText));
		else if (value instanceof CharstringValue)
			((CharstringValue)value).setString(sText);
		else if (value instanceof OctetstringValue)
			((OctetstringValue)value).setString(sText);
		else if (value instanceof EnumeratedValue)
			((EnumeratedValue)value).setEnum(sText);
		else
			throw new IllegalArgumentException("no text codec for " + value.getType().getName());
	}

	private static String getText(Value value) {
		// A value that reports not present becomes an empty part, whatever its kind.
		if (value.notPresent())
			return "";
		if (value instanceof IntegerValueEx)
			return Long.toString(((IntegerValueEx)value).getInt64());
		if (value instanceof BooleanValue)
			return Boolean.toString(((BooleanValue)value).getBoolean());
		if (value instanceof CharstringValue)
			return ((CharstringValue)value).getString();
		if (value instanceof OctetstringValue)
			return ((OctetstringValue)value).getString();
		if (value instanceof EnumeratedValue)
			return ((EnumeratedValue)value).getEnum();
		throw new IllegalArgumentException("no text codec for " + value.getType().getName());
	}

	/**
	 * @return the parameter's value from the arguments: a number as an integer, anything else as
	 * a charstring; null if it has none
	 */
	public Value tciGetModulePar(TciModuleParameterId parameterId) {
		String sValue = m_params.get(parameterId.getModuleName() + "." + parameterId.getParameterName());
		if (sValue == null)
			return null;
		// Only an optional minus and digits count as a number: '-12' becomes an integer and '1.5'
		// a charstring.
		if (sValue.matches("-?\\d+")) {
			// Both branches ask the TE for the named type, so the channel must be connected. The
			// cast to Value is needed because IntegerValueEx does not extend Value.
			IntegerValueEx value = (IntegerValueEx)TriTciChannel.getInstance().getNamedType("integer").newInstance();
			value.setInt64(Long.parseLong(sValue));
			return (Value)value;
		}
		CharstringValue value = (CharstringValue)TriTciChannel.getInstance().getNamedType("charstring").newInstance();
		value.setString(sValue);
		return value;
	}
}

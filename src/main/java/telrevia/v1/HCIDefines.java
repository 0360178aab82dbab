/*
 * A static lookup table from an HCI status code to a readable name, filled once by the static
 * initializer when the class is first used. Callers turn a numeric GATT status into text with
 * hciErrorCodeStrings.get. Any code not in the table gives null, so callers must handle that case.
 */
package telrevia.v1;

import java.util.HashMap;
import java.util.Map;

/**
 * The HCI error codes of the Bluetooth Core specification with their names, keyed by the status
 * that a GATT callback reports.
 */
public class HCIDefines {
	/**
	 * The map is public and mutable, so an entry added or replaced by any caller is seen by every
	 * other user. Keys are boxed Integers, so an int status autoboxes on lookup; for example,
	 * get(0x13) gives "Remote User Terminated Connection".
	 */
	public static final Map<Integer, String> hciErrorCodeStrings = new HashMap<Integer, String>();

	static {
		// 0x00 maps to "Success", so a zero status resolves to a name rather than null.
		hciErrorCodeStrings.put(0x00, "Success");
		hciErrorCodeStrings.put(0x01, "Unknown HCI Command");
		hciErrorCodeStrings.put(0x02, "Unknown Connection Identifier");
		hciErrorCodeStrings.put(0x03, "Hardware Failure");
		hciErrorCodeStrings.put(0x04, "Page Timeout");
		hciErrorCodeStrings.put(0x05, "Authentication Failure");
		hciErrorCodeStrings.put(0x06, "PIN or Key Missing");
		hciErrorCodeStrings.put(0x07, "Memory Capacity Exceeded");
		hciErrorCodeStrings.put(0x08, "Connection Timeout");
		hciErrorCodeStrings.put(0x09, "Connection Limit Exceeded");
		hciErrorCodeStrings.put(0x0A, "Synchronous Connection Limit To A Device Exceeded");
		hciErrorCodeStrings.put(0x0B, "Connection Already Exists");
		hciErrorCodeStrings.put(0x0C, "Command Disallowed");
		hciErrorCodeStrings.put(0x0D, "Connection Rejected due to Limited Resources");
		hciErrorCodeStrings.put(0x0E, "Connection Rejected Due To Security Reasons");
		hciErrorCodeStrings.put(0x0F, "Connection Rejected due to Unacceptable BD_ADDR");
		hciErrorCodeStrings.put(0x10, "Connection Accept Timeout Exceeded");
		hciErrorCodeStrings.put(0x11, "Unsupported Feature or Parameter Value");
		hciErrorCodeStrings.put(0x12, "Invalid HCI Command Parameters");
		hciErrorCodeStrings.put(0x13, "Remote User Terminated Connection");
		hciErrorCodeStrings.put(0x14, "Remote Device Terminated Connection due to Low Resources");
		hciErrorCodeStrings.put(0x15, "Remote Device Terminated Connection due to Power Off");
		hciErrorCodeStrings.put(0x16, "Connection Terminated By Local Host");
		hciErrorCodeStrings.put(0x17, "Repeated Attempts");
		hciErrorCodeStrings.put(0x18, "Pairing Not Allowed");
		hciErrorCodeStrings.put(0x19, "Unknown LMP PDU");
		hciErrorCodeStrings.put(0x1A, "Unsupported Remote Feature");
		hciErrorCodeStrings.put(0x1B, "SCO Offset Rejected");
		hciErrorCodeStrings.put(0x1C, "SCO Interval Rejected");
		hciErrorCodeStrings.put(0x1D, "SCO Air Mode Rejected");
		hciErrorCodeStrings.put(0x1E, "Invalid LMP Parameters / Invalid LL Parameters");
		hciErrorCodeStrings.put(0x1F, "Unspecified Error");
		hciErrorCodeStrings.put(0x20, "Unsupported LMP Parameter Value / Unsupported LL Parameter Value");
		hciErrorCodeStrings.put(0x21, "Role Change Not Allowed");
		hciErrorCodeStrings.put(0x22, "LMP Response Timeout / LL Response Timeout");
		hciErrorCodeStrings.put(0x23, "LMP Error Transaction Collision / LL Procedure Collision");
		hciErrorCodeStrings.put(0x24, "LMP PDU Not Allowed");
		hciErrorCodeStrings.put(0x25, "Encryption Mode Not Acceptable");
		hciErrorCodeStrings.put(0x26, "Link Key cannot be Changed");
		hciErrorCodeStrings.put(0x27, "Requested QoS Not Supported");
		hciErrorCodeStrings.put(0x28, "Instant Passed");
		hciErrorCodeStrings.put(0x29, "Pairing With Unit Key Not Supported");
		hciErrorCodeStrings.put(0x2A, "Different Transaction Collision");
		// 0x2B has no entry, so get(0x2B) answers null; 0x31 and 0x33 further down are skipped in
		// the same way.
		hciErrorCodeStrings.put(0x2C, "QoS Unacceptable Parameter");
		hciErrorCodeStrings.put(0x2D, "QoS Rejected");
		hciErrorCodeStrings.put(0x2E, "Channel Classification Not Supported");
		hciErrorCodeStrings.put(0x2F, "Insufficient Security");
		hciErrorCodeStrings.put(0x30, "Parameter Out Of Mandatory Range");
		hciErrorCodeStrings.put(0x32, "Role Switch Pending");
		hciErrorCodeStrings.put(0x34, "Reserved Slot Violation");
		hciErrorCodeStrings.put(0x35, "Role Switch Failed");
		hciErrorCodeStrings.put(0x36, "Extended Inquiry Response Too Large");
		hciErrorCodeStrings.put(0x37, "Secure Simple Pairing Not Supported By Host");
		hciErrorCodeStrings.put(0x38, "Host Busy - Pairing");
		hciErrorCodeStrings.put(0x39, "Connection Rejected due to No Suitable Channel Found");
		hciErrorCodeStrings.put(0x3A, "Controller Busy");
		hciErrorCodeStrings.put(0x3B, "Unacceptable Connection Parameters");
		hciErrorCodeStrings.put(0x3C, "Advertising Timeout");
		hciErrorCodeStrings.put(0x3D, "Connection Terminated due to MIC Failure");
		hciErrorCodeStrings.put(0x3E, "Connection Failed to be Established");
		hciErrorCodeStrings.put(0x3F, "MAC Connection Failed");
		hciErrorCodeStrings.put(0x40, "Coarse Clock Adjustment Rejected but Will Try to Adjust Using Clock Dragging");
		hciErrorCodeStrings.put(0x41, "Type0 Submap Not Defined");
		hciErrorCodeStrings.put(0x42, "Unknown Advertising Identifier");
		hciErrorCodeStrings.put(0x43, "Limit Reached");
		hciErrorCodeStrings.put(0x44, "Operation Cancelled by Host");
		// 0x45 is the highest key, so any larger status, such as 0x46, also yields null.
		hciErrorCodeStrings.put(0x45, "Packet Too Long");
	}
}

package lockerutil;

/**
 * Posted when the app locker has been switched; the locker guide closes on it.
 */
public class LockerEvent {
}

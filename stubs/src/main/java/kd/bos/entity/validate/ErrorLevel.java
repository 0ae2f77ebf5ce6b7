// Stand-in for the host form platform: the severity of a validation message.
package kd.bos.entity.validate;

public enum ErrorLevel {
    FatalError, Error, Warning
}

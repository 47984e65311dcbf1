-- Residual database "d".
-- a: installed-app ids; b id, c package name as AesUtils/PackageNameEncryptor encrypts it.
CREATE TABLE a (b INTEGER, c TEXT);
-- c: folders left behind; a type, b folder below the storage root (lower case), c file count,
-- d description, e comma-separated ids (table a) of the apps that own the folder.
CREATE TABLE c (a INTEGER, b TEXT, c INTEGER, d TEXT, e TEXT);
CREATE INDEX a_c ON a (c);
CREATE INDEX c_b ON c (b);

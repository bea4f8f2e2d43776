/*
 * Contract for FeliCa card commands, with one method per card command, each returning the card's
 * reply as a byte array. Most methods address a card by its IDm, the identifier the card reports
 * when polled. Service and node commands pass a count followed by the matching code list. The
 * Authentication, Read, Write and UpdateRandomID methods instead take one prepared input buffer.
 */
package com.dralero.mid.inf;

/**
 * The v2 methods repeat Request Service, Authentication 1 and 2, Read and Write with identical
 * parameter lists. Under the FeliCa standard, Authentication 1 must succeed before Authentication
 * 2, and both must succeed before an authenticated Read or Write.
 */
public interface FelicaDevInf {
    /**
     * Request Service
     */
    byte[] requestService(byte[] idm, byte nodeNum, byte[] nodeCodeList) throws Exception;


    /**
     * Request Response
     */
    byte[] requestRespond(byte[] idm) throws Exception;


    /**
     * Read Without Encryption
     */
    byte[] readWithoutEncryption(byte[] idm, byte serviceNum, byte[] serviceCodeList, byte numBlock, byte[] blockList) throws Exception;


    /**
     * Write Without Encryption
     */
    byte[] writeWithoutEncryption(byte[] idm, byte serviceNum, byte[] serviceCodeList, byte numBlock, byte[] blockList, byte[] blockData) throws Exception;


    /**
     * Search Service Code
     */
    byte[] searchServiceCode(byte[] idm) throws Exception;


    /**
     * Request System Code
     */
    byte[] requestSystemCode(byte[] idm) throws Exception;


    /**
     * Authentication 1
     */
    byte[] authentication1(byte[] inputData) throws Exception;


    /**
     * Authentication 2
     */
    byte[] authentication2(byte[] inputData) throws Exception;


    /**
     * Read
     */
    byte[] read(byte[] inputData) throws Exception;


    /**
     * Write
     */
    byte[] write(byte[] inputData) throws Exception;


    /**
     * Request Service v2
     */
    byte[] requestServicev2(byte[] idm, byte nodeNum, byte[] nodeCodeList) throws Exception;


    /**
     * Get System Status
     */
    byte[] getSystemStatus(byte[] idm) throws Exception;


    /**
     * RequestSpecificationVersion
     */
    byte[] requestSpecificationVersion(byte[] idm, byte[] parametersData) throws Exception;


    /**
     * ResetMode
     */
    byte[] resetMode(byte[] idm, byte[] parametersData) throws Exception;


    /**
     * Authentication 1
     */
    byte[] authentication1v2(byte[] inputData) throws Exception;


    /**
     * Authentication 2
     */
    byte[] authentication2v2(byte[] inputData) throws Exception;


    /**
     * Read
     */
    byte[] readv2(byte[] inputData) throws Exception;


    /**
     * Write
     */
    byte[] writev2(byte[] inputData) throws Exception;


    /**
     * UpdateRandomID
     */
    byte[] updateRandomID(byte[] inputData) throws Exception;

}
